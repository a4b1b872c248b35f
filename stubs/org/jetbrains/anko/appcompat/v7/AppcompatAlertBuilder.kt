// Stand-in for Anko's appcompat-v7 dialogs (org.jetbrains.anko.appcompat.v7, not served), written
// for this app: an AlertBuilder over androidx.appcompat.app.AlertDialog.Builder and its factories.
package org.jetbrains.anko.appcompat.v7

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AlertBuilderFactory

/**
 * Forwards each property set and each button or cancel handler straight to an AppCompat
 * AlertDialog.Builder, whose show builds and displays the dialog; Appcompat exposes the
 * constructor as the factory.
 */
class AppcompatAlertBuilder(ctx: Context) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(ctx)

    override var title: CharSequence = ""
        set(value) {
            field = value
            builder.setTitle(value)
        }
    override var titleResource: Int = 0
        set(value) {
            field = value
            builder.setTitle(value)
        }
    override var message: CharSequence = ""
        set(value) {
            field = value
            builder.setMessage(value)
        }
    override var messageResource: Int = 0
        set(value) {
            field = value
            builder.setMessage(value)
        }

    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun onCancelled(handler: (dialog: DialogInterface) -> Unit) {
        builder.setOnCancelListener { handler(it) }
    }

    override fun show(): AlertDialog = builder.show()
}

val Appcompat: AlertBuilderFactory<AlertDialog> = ::AppcompatAlertBuilder

@get:JvmName("getAppcompatFactory")
val appcompat: AlertBuilderFactory<AlertDialog> get() = Appcompat
