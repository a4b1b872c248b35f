/*
 * Passes broadcasts about the widget service's active state to a callback while the observed
 * lifecycle is started. Once added as a lifecycle observer, it registers its receiver on ON_START
 * and unregisters it on ON_STOP. Each broadcast's Boolean extra goes to
 * onWidgetServiceActiveStateChangedListener.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import ua.ralsalia.speechway.util.Intents

class WidgetServiceReceiverComponent(
    val activity: Activity
) : LifecycleObserver {

    private val receiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // A missing extras bundle or missing key both give false, and a null listener drops
            // the update.
            val isServiceActive = intent.extras?.getBoolean(Intents.EXTRA_WIDGET_SERVICE_ACTIVE_STATE) ?: false
            onWidgetServiceActiveStateChangedListener?.invoke(isServiceActive)
        }
    }

    private val filter = IntentFilter().apply { addAction(Intents.ACTION_WIDGET_SERVICE_ACTIVE_STATE_CHANGED) }

    var onWidgetServiceActiveStateChangedListener: ((Boolean) -> Unit)? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun registerReceiver() {
        activity.registerReceiver(receiver, filter)
    }

    /**
     * Unregistering a receiver that was never registered throws, so this depends on the ON_START
     * registration having run first.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun unregisterReceiver() {
        activity.unregisterReceiver(receiver)
    }
}
