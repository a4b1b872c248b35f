/*
 * Helpers to query, start and stop WidgetService. Starting and stopping both go through
 * startService with an action string that WidgetService.onStartCommand dispatches on. The start
 * intent also carries the script id, which onStartCommand requires. Whether the service is running
 * is found by scanning ActivityManager's running services for a class name match.
 */
package ua.ralsalia.speechway.view.service

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

class ServiceUtils {
    companion object {
        private fun isMyServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Integer.MAX_VALUE places no limit on how many services are listed. A match is on the
            // fully qualified class name.
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.name == service.service.className) {
                    return true
                }
            }
            return false
        }

        fun isWidgetServiceRunning(context: Context) =
            isMyServiceRunning(WidgetService::class.java, context)

        fun startWidgetService(context: Context, scriptId: String) {
            val intent = Intent(context, WidgetService::class.java)
            intent.action = WidgetService.ACTION_START_SERVICE
            intent.putExtras(bundleOf(WidgetService.KEY_SCRIPT_ID to scriptId))
            context.startService(intent)
        }

        fun stopWidgetService(context: Context) {
            val intent = Intent(context, WidgetService::class.java)
            intent.action = WidgetService.ACTION_STOP_SERVICE
            // Stopping also uses startService. If the service is not running, it is created first,
            // which runs onCreate, and then stopSelf is called for the stop action.
            context.startService(intent)
        }
    }
}
