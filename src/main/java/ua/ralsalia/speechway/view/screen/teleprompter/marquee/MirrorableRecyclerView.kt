/*
 * Flips the list vertically on demand and, while it is flipped, lets only a fling started by its
 * own gesture detector run. Each touch event goes first to the detector, which stores a vertical
 * velocity in nextVelocity. It then goes to RecyclerView, whose fling listener drops any fling
 * whose vertical velocity differs from that stored value.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoLogger

class MirrorableRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
	: RecyclerView(context, attrs, defStyleAttr), AnkoLogger {

	var mirrored by Delegates.observable(false) { _, _, vNew ->
		scaleY = if (vNew) -1f else 1f
	}

	var nextVelocity: Int = 0

	init {
		enableMirrorableFlings(this, true)
	}

	private fun enableMirrorableFlings(recyclerView: RecyclerView, enable: Boolean) {
		recyclerView.onFlingListener =
			if (enable)
				object : RecyclerView.OnFlingListener() {
					override fun onFling(velocityX: Int, velocityY: Int): Boolean {
						// Returning true consumes the fling, so while mirrored every fling except
						// the detector's own is dropped; unmirrored, all flings pass.
						return mirrored && nextVelocity != velocityY
					}
				}
			else
				null
	}

	private val swipeDetector = GestureDetectorCompat(context, object : OnSwipeListener() {
		override fun onVelocityDirection(direction: Direction, velocityX: Float, velocityY: Float) {
			// Handles a swipe whose vertical velocity sign runs against its direction: that
			// velocity is kept and, when mirrored, flung directly. Otherwise the negated velocity
			// is stored.
			if (direction == Direction.up && velocityY > 0 || direction == Direction.down && velocityY < 0) {
				nextVelocity = velocityY.toInt()
				if (mirrored)
					fling(velocityX.toInt(), nextVelocity)
			} else
				nextVelocity = -velocityY.toInt()
		}
	})

	override fun onTouchEvent(e: MotionEvent): Boolean {
		// Runs before super, so nextVelocity is already set when RecyclerView's own fling on
		// finger lift reaches the listener.
		swipeDetector.onTouchEvent(e)
		return super.onTouchEvent(e)
	}
}
