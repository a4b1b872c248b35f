/*
 * Reads and switches the system interruption filter through NotificationManager. Before silencing,
 * it saves the active filter in default shared preferences, so turning the mode off can restore
 * that filter.
 */
package ua.ralsalia.speechway.util.notification

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.preference.PreferenceManager

import androidx.annotation.RequiresApi

import org.jetbrains.anko.notificationManager

import ua.ralsalia.speechway.util.prefs.get

class Notifications {

    companion object {

        private const val LAST_INTERRUPTION_FILTER = "last_interruption_filter"

        fun isDoNotDisturbEnabled(context: Context): Boolean {
            val interruptionFilter = context.notificationManager.currentInterruptionFilter
            // Only total silence counts, so priority-only or alarms-only filters give false.
            return interruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE
        }

        @RequiresApi(Build.VERSION_CODES.M)
        fun isDoNotDisturbAccessGrantedForThisApp(context: Context): Boolean =
                context.notificationManager.isNotificationPolicyAccessGranted

        @RequiresApi(Build.VERSION_CODES.M)
        fun enableDoNotDisturb(context: Context, enable: Boolean) {
            val newFilter = when {
                enable -> { // do not disturb mode is to be enabled
                    // The current filter must be stored before it is replaced; enabling twice in a
                    // row would store the silent filter itself and lose the earlier one.
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .edit()
                            .putInt(LAST_INTERRUPTION_FILTER, context.notificationManager.currentInterruptionFilter)
                            .apply()

                    NotificationManager.INTERRUPTION_FILTER_NONE // for mode "do not disturb"
                }
                else -> { // do not disturb mode is to be disabled
                    // When nothing is saved, the restore falls back to INTERRUPTION_FILTER_ALL,
                    // which lets every notification through.
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .get(LAST_INTERRUPTION_FILTER, NotificationManager.INTERRUPTION_FILTER_ALL)
                }
            }
            // Changing the filter needs notification policy access, which DoNotDisturbComponent
            // checks before calling.
            context.notificationManager.setInterruptionFilter(newFilter)
        }

    }

}
