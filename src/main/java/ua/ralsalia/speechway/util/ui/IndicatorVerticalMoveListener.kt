/*
 * Lets a view be dragged vertically within bounds, reporting the new top position through callback
 * instead of moving the view. ACTION_DOWN records the offset between the finger and the view's top
 * margin, ACTION_MOVE turns the finger position back into a clamped top, and ACTION_UP performs a
 * click.
 */
package ua.ralsalia.speechway.util.ui

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import org.jetbrains.anko.AnkoLogger

class IndicatorVerticalMoveListener(
    private val verticalMoveDistance: Int,
    private val topPadding: Int,
    private val bottomPadding: Int,
    private val callback: (Int, Int) -> Unit
) : View.OnTouchListener, AnkoLogger {

    /**
     * Top margin minus the raw touch Y at press time. Adding it to later raw Y values keeps the
     * grabbed point under the finger.
     */
    var dY: Float = 0f

    //TODO consider smooth boundary border motion:
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> dY = ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - motionEvent.rawY
            MotionEvent.ACTION_MOVE -> {
                val newY = motionEvent.rawY + dY
                val limitNewY = verticalMoveDistance - view.height
                // The result stays strictly between topPadding and verticalMoveDistance minus the
                // view height. For example, with a distance of 1000, a height of 100 and
                // topPadding 20, newY 950 becomes 899 and newY 10 becomes 21.
                val yUpdated = when {
                    newY > topPadding && newY < limitNewY -> newY.toInt()
                    newY <= topPadding -> topPadding + 1
                    newY >= limitNewY -> limitNewY - 1
                    else -> 1
                }

                callback(yUpdated, 0)
            }
            MotionEvent.ACTION_UP -> view.performClick()
            else -> {
            }
        }
        // Always consumes the event, so the move events of the same gesture keep arriving.
        return true
    }
}
