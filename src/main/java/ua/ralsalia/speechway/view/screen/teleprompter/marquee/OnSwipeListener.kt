package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.view.GestureDetector
import android.view.MotionEvent

import kotlin.math.atan2

/**
 * Listener for detecting swipe events using a directional event approach with event up and down coordinates.
 * Extend this class to intercept swipes.
 */
open class OnSwipeListener : GestureDetector.SimpleOnGestureListener() {
	override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
		val direction = getDirection(e1.x, e1.y, e2.x, e2.y)

		// onVelocityDirection runs before onSwipe, and the fling's result is what onSwipe returns.
		onVelocityDirection(direction, velocityX, velocityY)

		return onSwipe(direction)
	}

	/**
	 * Override this method. The Direction enum will tell you how the user swiped.
	 */
	open fun onSwipe(direction: Direction): Boolean {
		return false
	}

	/**
	 * Override this method. The Direction enum will tell you how the user swiped and velocity.
	 */
	open fun onVelocityDirection(direction: Direction, velocityX: Float, velocityY: Float) {

	}

	/**
	 * Given two points in the plane and the slope from first to the second,
	 * determine whether the slope represents an upward swipe,
	 * downward swipe, left swipe, right swipe, or invalid swipe.
	 */
	fun getDirection(x1: Float, y1: Float, x2: Float, y2: Float): Direction {
		val angle = getAngle(x1, y1, x2, y2)
		return Direction.fromAngle(angle)
	}

	/**
	 * Finds the angle between two points in the plane (x1,y1) and (x2, y2)
	 * The angle is measured with 0/360 being the X-axis to the right, angles
	 * increase counter clockwise.
	 */
	fun getAngle(x1: Float, y1: Float, x2: Float, y2: Float): Double {
		// Screen y grows downward, so y1 - y2 makes angles grow counter-clockwise. PI plus 180
		// degrees is a full turn, and % 360 keeps the result in [0, 360). A drag straight up gives
		// 90, then 270, then 450, then 90. Identical points give 0.
		val rad = atan2((y1 - y2).toDouble(), (x2 - x1).toDouble()) + Math.PI
		return (rad * 180 / Math.PI + 180) % 360
	}

}
