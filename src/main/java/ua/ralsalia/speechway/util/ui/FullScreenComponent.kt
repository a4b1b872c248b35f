/*
 * Keeps an activity full screen while it is resumed. On resume, it hides the system bars and
 * installs a listener that hides them again whenever the fullscreen flag is cleared. On pause, it
 * detaches that listener and shows the bars.
 */
package ua.ralsalia.speechway.util.ui

import android.app.Activity
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import org.jetbrains.anko.AnkoLogger

import ua.ralsalia.speechway.util.ui.activity.Window

class FullScreenComponent(
    val activity: Activity
) : LifecycleObserver, AnkoLogger {

    private val onSystemUiVisibilityChangedListener = View.OnSystemUiVisibilityChangeListener { visibility: Int ->
        // take into count only one specific system visibility flag for hiding status and navigation bar:
        if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
            Window.showSystemUi(activity, show = false)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Window.showSystemUi(activity, show = false)
        activity.window.decorView.setOnSystemUiVisibilityChangeListener(onSystemUiVisibilityChangedListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // The listener is removed first, so showing the bars here cannot trigger it and hide them
        // again.
        activity.window.decorView.setOnSystemUiVisibilityChangeListener(null)
        Window.showSystemUi(activity, show = true)
    }
}
