/*
 * Scrolls a bound RecyclerView downward at a steady speed. It runs a linear, endlessly repeating
 * ValueAnimator over a fixed distance and scrolls by each frame's gain. bindRecyclerView must be
 * called before start(), which otherwise does nothing. setSpeed restarts a running scroll with a
 * new duration. When the list cannot move further down, the ended listener fires once and fires
 * again only after scrolling resumes or stop() is called.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.Log
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.dip

import kotlin.math.roundToInt
import kotlin.math.roundToLong

class RecyclerViewScroller(val context: Context) : AnkoLogger {


	private var onScrollEnded: (() -> Unit)? = null

	fun setOnScrollEndedListener(listener: () -> Unit) {
		onScrollEnded = listener
	}

	private lateinit var recyclerView: RecyclerView
	fun bindRecyclerView(recyclerView: RecyclerView) {
		this.recyclerView = recyclerView
	}

	private var scrollSpeed = 1.5f
	private val distancePx = 100000000f

	private var ended = false
	var inTheEnd = false

	private val animator = run {

		val duration = 1000L

		ValueAnimator.ofFloat(0f, distancePx).apply {

			interpolator = LinearInterpolator()

			this.duration = duration

			repeatMode = ValueAnimator.RESTART

			repeatCount = ValueAnimator.INFINITE

			var lastAnimatedValue = 0f

			addUpdateListener {
				var animatedValue = it.animatedValue as Float
				// Start, repeat and end set ended. The next frame then measures its gain from
				// zero; otherwise, after the value wraps back, every gain would be negative and
				// scrolling would stall.
				if (ended) {
					lastAnimatedValue = 0f
					ended = false
					animatedValue = 0f
				}

				val distance = (animatedValue - lastAnimatedValue).roundToInt()
				if (recyclerView.canScrollVertically(1) and (distance > 0)) {
					recyclerView.scrollBy(0, distance)
					inTheEnd = false
				} else if (!inTheEnd && (distance > 0)) {
					onScrollEnded?.invoke()
					inTheEnd = true
				}

				// A frame whose gain rounds to 0 px keeps the old base, so fractional progress
				// adds up until it makes a whole pixel.
				if (distance > 0) lastAnimatedValue = animatedValue
			}

			addListener(object : Animator.AnimatorListener {
				override fun onAnimationRepeat(animation: Animator?) {
					ended = true
				}

				override fun onAnimationEnd(animation: Animator?) {
					ended = true
				}

				override fun onAnimationCancel(animation: Animator?) {}
				override fun onAnimationStart(animation: Animator?) {
					ended = true
				}
			})
		}
	}

	val speedRatio = 2f

	fun isRunning(): Boolean = animator.isRunning

	fun setSpeed(speed: Int) {
		// Going from speed 0 to a positive speed restarts the scroll even though the animator is
		// not running.
		val wasStopped = scrollSpeed == 0f && speed > 0f
		scrollSpeed = speed.toFloat() * speedRatio
		if (animator.isRunning || wasStopped) {
			stop()
			start()
		}
	}

	fun start() {
		if (::recyclerView.isInitialized) {
			val duration = calculateDuration()
			if (duration >= 0) {
				animator.duration = duration
				animator.start()
			}
		}
	}

	fun stop() {
		animator.cancel()
		inTheEnd = false
	}

	/**
	 * Sets the scroll rate to dip(scrollSpeed) pixels per second. For example, speedPx 12 gives
	 * 1e8/12 ≈ 8333333 steps, so 8333333000 ms. At speed 0, speedPx is 0 and the quotient is
	 * infinite. roundToLong then returns Long.MAX_VALUE, and multiplying that by 1000 wraps
	 * negative, so start() skips the animator.
	 */
	private fun calculateDuration(): Long {
		val speedPx = context.dip(scrollSpeed)
		val perSecondsSteps = distancePx / speedPx
		val duration = perSecondsSteps.roundToLong() * 1000//ms

		if (Log.isLoggable(loggerTag, Log.INFO)) {
			Log.i(loggerTag, "$speedPx : $perSecondsSteps")
		}
		return duration
	}
}
