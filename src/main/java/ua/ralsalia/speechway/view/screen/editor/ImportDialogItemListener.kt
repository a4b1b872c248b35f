/*
 * Dialog item click handler that passes the variant at the clicked index to the given callback.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.content.DialogInterface

class ImportDialogItemListener<out T>(
        private val onItemSelected: (T) -> Unit,
        private val variants: List<T>) : (DialogInterface, Int) -> Unit {
    override fun invoke(di: DialogInterface, index: Int) {
        onItemSelected(variants[index])
    }
}
