// Stand-in for Anko's Context helpers (org.jetbrains.anko, not served), written for this app:
// system services, toast(), and the browse()/email() intents that report whether an app took them.
package org.jetbrains.anko

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.hardware.input.InputManager
import android.net.Uri
import android.view.WindowManager
import android.widget.Toast

val Context.inputManager: InputManager
    get() = getSystemService(Context.INPUT_SERVICE) as InputManager

val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

fun Context.toast(message: Int): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/** Opens url in a viewer app; false when no installed app handles it. */
fun Context.browse(url: String): Boolean = startOrFalse(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

/** Opens a mail app addressed to email; false when no installed app handles mailto:. */
fun Context.email(email: String): Boolean {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
    return startOrFalse(intent)
}

private fun Context.startOrFalse(intent: Intent): Boolean = try {
    startActivity(intent)
    true
} catch (e: ActivityNotFoundException) {
    false
}
