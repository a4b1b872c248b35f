/*
 * Boolean observer that ignores every value; observing with it only keeps a LiveData active.
 */
package ua.ralsalia.speechway.view.screen.editor

import androidx.lifecycle.Observer

object IgnoreBooleanObserver : Observer<Boolean> {
    override fun onChanged(value: Boolean?) {}
}
