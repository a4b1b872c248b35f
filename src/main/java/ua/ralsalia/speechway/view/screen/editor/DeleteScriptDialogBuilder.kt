/*
 * Configures an Anko alert builder as a delete confirmation: confirming asks the editor's view
 * model to delete the script and then navigates up, while cancel only dismisses the dialog.
 */
package ua.ralsalia.speechway.view.screen.editor

import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.AlertBuilder
import ua.ralsalia.speechway.R

class DeleteScriptDialogBuilder(private val fragment: EditorFragment) : (AlertBuilder<out AlertDialog>) -> Unit {
    override fun invoke(builder: AlertBuilder<out AlertDialog>) {
        builder.titleResource = R.string.script_dialog_delete_script_title
        builder.messageResource = R.string.script_dialog_delete_script_message
        builder.positiveButton(R.string.script_dialog_delete_script_yes) {
            fragment.viewModel.onDeleteScript()
            fragment.navigateUp()
        }
        builder.negativeButton(android.R.string.cancel) { it.dismiss() }
    }
}
