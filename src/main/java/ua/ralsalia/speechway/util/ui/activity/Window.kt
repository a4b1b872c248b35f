/*
 * Static helpers that switch an activity window between accepting and ignoring touches, and
 * between visible and immersive system bars. showSystemUi picks one of two fixed flag sets and
 * writes it to the decor view through setSystemUiState. getSystemUiState reads the current flags
 * back as a raw Int.
 */
package ua.ralsalia.speechway.util.ui.activity

import android.app.Activity
import android.view.View
import android.view.WindowManager

class Window {
    companion object {
        /**
         * Immersive sticky mode: status and navigation bars are hidden, the layout extends beneath
         * them, and a swipe shows the bars only briefly.
         */
        private const val FULLSCREEN_STATE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        /**
         * Shows the bars with dark status-bar icons; only the stable-layout flag is shared with
         * the fullscreen set.
         */
        private const val VISIBLE_STATE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        /**
         * This method sets interactions availability by [Activity] for user.
         */
        fun enableInteractions(activity: Activity, enable: Boolean) =
                if (enable) activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                else activity.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        /**
         * This method manages [View] system ui visibility.
         */
        fun showSystemUi(activity: Activity, show: Boolean) = setSystemUiState(
                activity, if (show) VISIBLE_STATE_FLAGS else FULLSCREEN_STATE_FLAGS
        )

        fun getSystemUiState(activity: Activity) = activity.window.decorView.systemUiVisibility

        fun setSystemUiState(activity: Activity, state: Int) {
            activity.window?.decorView?.systemUiVisibility = state
        }
    }
}
