/*
 * Ties do-not-disturb to a lifecycle. Once observed, start asks to turn the mode on and stop turns
 * it off, and setting isEnabled applies the new value at once. Nothing happens below API 23 or
 * when notification policy access is not granted.
 */
package ua.ralsalia.speechway.util.notification

import android.content.Context
import android.os.Build
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.toast

import ua.ralsalia.speechway.R

class DoNotDisturbComponent(
        val context: Context
): LifecycleObserver, AnkoLogger {

    /**
     * An enable request switches the mode on only while this is true, but a disable request
     * ignores it.
     */
    var isEnabled: Boolean by Delegates.observable(false) { _, _, newValue -> enableDoNotDisturb(newValue) }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun enable() = enableDoNotDisturb(true)

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun disable() = enableDoNotDisturb(false)

    internal fun enableDoNotDisturb(enable: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Notifications.isDoNotDisturbAccessGrantedForThisApp(context)) {
                return
            }

            when {
                enable -> {
                    // Skipping when the mode is already on stops Notifications from overwriting
                    // its saved filter with the silent one, so a later restore returns to the
                    // earlier setting.
                    if (isEnabled && !Notifications.isDoNotDisturbEnabled(context)) {
                        context.toast(R.string.teleprompter_do_not_disturb_enabled)
                        Notifications.enableDoNotDisturb(context, enable = true)
                    }
                }
                else -> {
                    if (Notifications.isDoNotDisturbEnabled(context)) {
                        Notifications.enableDoNotDisturb(context, enable = false)
                    }
                }
            }
        }
    }

}
