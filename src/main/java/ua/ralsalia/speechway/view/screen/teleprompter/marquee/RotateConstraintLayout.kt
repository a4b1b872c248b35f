/*
 * Draws its first child rotated by angle degrees around the centre and sizes itself to the rotated
 * child. Setting angle, or the view rotation that is routed to it, flags the change and requests
 * layout. onLayout then rebuilds the inverse rotation matrix and centres the child. dispatchDraw
 * rotates the canvas, and dispatchTouchEvent uses the matrix to carry touches back into the
 * child's unrotated frame.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent

import androidx.constraintlayout.widget.ConstraintLayout

open class RotateConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
	ConstraintLayout(context, attrs, defStyleAttr) {
	/**
	 * Rotation angle of the child, in degrees.
	 */
	var angle = 0
		set(angle) {
			// Equal values are ignored. Any change forces a new measure, a matrix rebuild in
			// onLayout and a redraw.
			if (field != angle) {
				field = angle
				angleChanged = true
				requestLayout()
				invalidate()
			}
		}
	/* --- Private properties for internal uses --- */
	/* Matrix for angle rotation */
	private val rotateMatrix = Matrix()
	/* Temp rectangle to calculate rotated view */
	private val viewRectRotated = Rect()
	/* Temp rectangles and touch points */
	private val tempRectF1 = RectF()
	private val tempRectF2 = RectF()
	private val viewTouchPoint = FloatArray(2)
	private val childTouchPoint = FloatArray(2)

	/* Whether the view rotation angle is changed */
	private var angleChanged = true

	override fun setRotation(rotation: Float) {
		// Truncates toward zero, so 45.9 becomes 45. The view's own rotation is left untouched, so
		// only the child turns.
		angle = rotation.toInt()
	}

	/**
	 * Get the child view.
	 *
	 * @return the first child, or null if there is none.
	 */
	fun getView(): View? {
		return if (childCount > 0) getChildAt(0) else null
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val child = getView()
		if (child != null) {
			// angle % 180 keeps the sign, so abs sends -90 and 270 here too. The specs are swapped
			// because the child's width ends up vertical.
			if (Math.abs(angle % 180) == 90) {
				measureChild(child, heightMeasureSpec, widthMeasureSpec)
				val actualWidth = View.resolveSize(
					child.measuredHeight, widthMeasureSpec
				)
				val actualHeight = View.resolveSize(
					child.measuredWidth, heightMeasureSpec
				)
				setMeasuredDimension(actualWidth, actualHeight)
			} else if (Math.abs(angle % 180) == 0) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec)
				val actualWidth = View.resolveSize(
					child.measuredWidth, widthMeasureSpec
				)
				val actualHeight = View.resolveSize(
					child.measuredHeight, heightMeasureSpec
				)
				setMeasuredDimension(actualWidth, actualHeight)
			} else {
				// Any other angle measures the child unconstrained and uses its rotated bounding
				// box. For example, 100x50 at 45 degrees gives ceil(70.7+35.4) = 107 for both
				// sides.
				measureChild(child,
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
				val maxWidth = Math.ceil(child.measuredWidth * Math.abs(Math.cos(
					angleRadians())) + (child.measuredHeight.toDouble() * Math.abs(
					Math.sin(angleRadians())))).toInt() //cos(NewWidth) = MeasuredWidth
				val maxHeight = Math.ceil(child.measuredWidth * Math.abs(Math.sin(
					angleRadians())) + (child.measuredHeight.toDouble() * Math.abs(
					Math.cos(angleRadians())))).toInt() //sin(NewWidth) = MeasuredHeight
				val actualWidth = View.resolveSize(maxWidth, widthMeasureSpec)
				val actualHeight = View.resolveSize(maxHeight, heightMeasureSpec)
				setMeasuredDimension(actualWidth, actualHeight)
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		}
	}

	private fun angleRadians(): Double {
		return angle.toDouble() * Math.PI * 2 / 360
	}

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		val w = r - l
		val h = b - t

		// angleChanged starts true, so the matrix exists after the first layout. The matrix
		// rotates by -angle about the centre, undoing the drawn rotation.
		if (angleChanged || changed) {
			val rc = tempRectF1
			rc.set(0f, 0f, w.toFloat(), h.toFloat())
			val rt = tempRectF2
			rotateMatrix.setRotate(-angle.toFloat(), rc.centerX(), rc.centerY())
			rotateMatrix.mapRect(rt, rc)
			rt.round(viewRectRotated)
			angleChanged = false
		}

		val child = getView()
		if (child != null) {
			// The child keeps its measured size and is centred, so the offsets go negative when it
			// is larger. For example, a 100x50 child in a 107x107 layout sits at 3,28. Only the
			// first child is placed.
			val offsetLeftNew = (w - child.measuredWidth) / 2
			val offsetTopNew = (h - child.measuredHeight) / 2
			child.layout(
				offsetLeftNew,
				offsetTopNew,
				offsetLeftNew + child.measuredWidth,
				offsetTopNew + child.measuredHeight)
		}
	}

	override fun dispatchDraw(canvas: Canvas) {
		canvas.save()
		// Uses the same pivot as rotateMatrix, so drawing and touch mapping agree.
		canvas.rotate(angle.toFloat(), width / 2.0f, height / 2.0f)
		super.dispatchDraw(canvas)
		canvas.restore()
	}

	override fun invalidateChildInParent(location: IntArray?, dirty: Rect?): ViewParent? {
		// A child's dirty rect is in its unrotated frame and would miss the rotated pixels, so the
		// whole view is redrawn.
		invalidate()
		return super.invalidateChildInParent(location, dirty)
	}

	override fun dispatchTouchEvent(event: MotionEvent): Boolean {
		viewTouchPoint[0] = event.x
		viewTouchPoint[1] = event.y
		// Maps the touch into the children's unrotated frame. The event passed in is relocated in
		// place for the dispatch and put back afterwards, since the parent goes on using it.
		rotateMatrix.mapPoints(childTouchPoint, viewTouchPoint)
		event.setLocation(childTouchPoint[0], childTouchPoint[1])
		val handled = super.dispatchTouchEvent(event)
		event.setLocation(viewTouchPoint[0], viewTouchPoint[1])
		return handled
	}

}
