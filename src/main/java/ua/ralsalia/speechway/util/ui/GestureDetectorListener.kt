/*
 * Forwards onSingleTapConfirmed and onDoubleTap to two optional lambdas. Every other gesture
 * callback does nothing and returns false where a result is required.
 */
package ua.ralsalia.speechway.util.ui

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Detector that supports both single and double tap for a view.
 */
class GestureDetectorListener : GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    /**
     * The detector calls this only after ruling out a second tap, so a double tap does not also
     * fire it.
     */
    var onSingleTapListener: ((MotionEvent?) -> Unit)? = null
    var onDoubleTapListener: ((MotionEvent?) -> Unit)? = null

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        onSingleTapListener?.invoke(e)
        // Returning false reports the tap as not consumed, whether or not a lambda is set.
        return false
    }

    override fun onDoubleTap(e: MotionEvent?): Boolean {
        onDoubleTapListener?.invoke(e)
        return false
    }

    override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
        return false
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onDown(e: MotionEvent?): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent?) {
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return false
    }
}
