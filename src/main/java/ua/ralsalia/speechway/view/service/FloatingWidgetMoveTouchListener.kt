/*
 * Drags the floating overlay window with the finger. ACTION_DOWN records the raw screen position
 * of the touch. Each ACTION_MOVE shifts the wrapper's WindowManager.LayoutParams x and y by the
 * distance moved since the previous event. It then clamps the window to the display and applies
 * the change with updateViewLayout. lastTouchX and lastTouchY carry state from one event to the
 * next, so a gesture's DOWN has to arrive before its MOVEs for the first delta to be correct.
 */
package ua.ralsalia.speechway.view.service

import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import kotlin.math.roundToInt

class FloatingWidgetMoveTouchListener(
    private val windowManager: WindowManager,
    private val wrapper: View
) : View.OnTouchListener {
    /**
     * Raw screen coordinates of the previous event. Deltas are measured against these rather than
     * view-relative coordinates, because the view itself moves under the finger.
     */
    var lastTouchX: Int = 0
    var lastTouchY: Int = 0

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = motionEvent.rawX.roundToInt()
                lastTouchY = motionEvent.rawY.roundToInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val lp = wrapper.layoutParams as WindowManager.LayoutParams

                val (touchX, touchY) = motionEvent.rawX.toInt() to motionEvent.rawY.toInt()

                // Example: lp.x = 100, last touch at 400 and current touch at 430 give newX = 130.
                var newX: Int = lp.x + (touchX - lastTouchX)
                var newY: Int = lp.y + (touchY - lastTouchY)

                val right: Int = newX + lp.width
                val bottom: Int = newY + lp.height

                // Keep the widget inside the screen bounds
                if (newX < 0) {
                    newX = 0
                } else if (right > windowManager.windowWidth) {
                    // Pins the right edge to the display edge. For example, a display width of
                    // 1080 and lp.width of 600 give newX = 480.
                    newX = windowManager.windowWidth - lp.width
                }

                if (newY < 0) {
                    newY = 0
                } else if (bottom > windowManager.windowHeight) {
                    newY = windowManager.windowHeight - lp.height
                }

                lp.x = newX
                lp.y = newY

                windowManager.updateViewLayout(wrapper, lp)

                // The new touch becomes the baseline, so the next move adds only its own distance
                // instead of re-adding this one.
                lastTouchX = touchX
                lastTouchY = touchY
            }
        }
        // Returning true consumes every event. This keeps the gesture's DOWN, so the MOVEs that
        // follow are delivered here.
        return true
    }
}
