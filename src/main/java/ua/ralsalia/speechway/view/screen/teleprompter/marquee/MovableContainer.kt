/*
 * Hosts content in an inner ConstraintLayout that the user can drag, resize and turn in quarter
 * turns while the container sits inside a parent ConstraintLayout. Position is kept only as
 * margins: a logical (x, y) offset goes to start/top at 0, top/end at 90, end/bottom at 180 and
 * bottom/start at 270, and the constraints anchor to the same two parent edges. Every touch and
 * rotation path converts through this one mapping, keyed by contentRotation. The move and resize
 * touch listeners, bound to the buttons on attach, turn raw finger deltas into that rotated frame,
 * clamp to the parent and write back the margins or the inner size. An animated rotation spins the
 * view with a ValueAnimator, and only afterwards a Timer task posted to the main thread remaps
 * margins, constraints and oversize content to the new angle.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import java.util.Timer
import kotlin.concurrent.timerTask
import kotlin.math.roundToInt
import kotlin.properties.Delegates
import org.jetbrains.anko.dip
import org.jetbrains.anko.windowManager
import ua.ralsalia.speechway.util.afterDelay

/**
 * Size and position live in two different params objects: the inner layout's width and height are
 * the content size, while this view's own margins hold the position. That is why contentWidth
 * reads layout and setPosition writes this.layoutParams.
 */
class MovableContainer @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0)
    : RotateConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Lower bounds for a drag-resize, in dp, turned into pixels with dip on each move event.
         * The parent bound is checked first, so when the room left beside the margin is under this
         * minimum, the smaller parent-derived size wins.
         */
        private const val MIN_WIDTH_DP = 150
        private const val MIN_HEIGHT_DP = 100
    }

    /**
     * Runs the delayed post-animation remap. It is replaced on each animated rotate and cancelled
     * on detach, and when it is null at animation end the remap is skipped.
     */
    var timer: Timer? = null
    /**
     * Holds the last rotation animator so the next rotate(from, to) can pause it before building
     * its own.
     */
    var valueAnimator: ValueAnimator? = null

    /**
     * Optional hook for the instant rotate(angle): it receives the angle and the current content
     * size and returns a new size, or null to keep the size as is.
     */
    var rotationTransformer: RotationTransformer? = null

    /**
     * Logical rotation in degrees, used by every margin, constraint and touch-delta mapping.
     * updateConstraints and both touch listeners throw IllegalStateException for anything but 0,
     * 90, 180 and 270. rotate(angle) sets it at once, while rotate(from, to) sets it only inside
     * the post-animation remap.
     */
    var contentRotation = 0

    /**
     * The close button follows this flag only while isCloseControlEnabled is true; the move and
     * resize buttons always follow it. Example: with close disabled, setting this true shows move
     * and resize, and close keeps its current visibility.
     */
    var isControlButtonsVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (newValue) {
            if (isCloseControlEnabled) {
                btnClose?.isVisible = true
            }
        } else {
            if (isCloseControlEnabled) {
                btnClose?.isVisible = false
            }
        }
        btnMove?.isVisible = newValue
        btnResize?.isVisible = newValue
    }

    /**
     * Writes the close button's visibility directly, so enabling it shows the close button even
     * while isControlButtonsVisible is false.
     */
    var isCloseControlEnabled: Boolean by Delegates.observable(false) { _, _, newValue ->
        btnClose?.isVisible = newValue
    }

    /**
     * Assigned from outside. The touch listeners are bound in onAttachedToWindow, so a button set
     * after attach gets no listener until the view is attached again.
     */
    var btnMove: View? = null
    var btnResize: View? = null
    var btnClose: View? = null

    /**
     * Called when a resize drag ends, on up or cancel, with the content width and height then in
     * effect.
     */
    var onSizeChangedListener: ((Int, Int) -> Unit)? = null
    var onResizeListener: OnResizeListener? = null

    /**
     * Can be swapped at any time: the move button holds onMoveTouchListener, which reads this
     * property on every event, so a new value takes effect without binding it again. It defaults
     * to the drag handler below.
     */
    var onMoveButtonTouchListener: View.OnTouchListener? =
            OnConstraintsLayoutMoveTouchListener(this)

    private val onMoveTouchListener = object : View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            // A null delegate yields false, so the event is not consumed.
            return onMoveButtonTouchListener?.onTouch(view, motionEvent) == true
        }
    }

    /**
     * Receives the logical (x, y) offset when a move drag ends.
     */
    var onPositionChangedListener: ((Int, Int) -> Unit)? = null

    /**
     * Inner holder for all added content. It carries the background, and its params hold the
     * content size; the LayoutTransition animates children being added or removed.
     */
    internal val layout: ConstraintLayout by lazy {
        ConstraintLayout(context).apply {
            layoutTransition = LayoutTransition()
            elevation = context.dip(2).toFloat()
        }
    }

    init {
        // Starts the content at 200 x 100 dp; resize and rotation later change these same params.
        addView(layout, ConstraintLayout.LayoutParams(context.dip(200),
                context.dip(100)))

        btnResize?.elevation = 8.0f
        btnMove?.elevation = 8.0f
        btnClose?.elevation = 8.0f
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Log.d("L", "onKeyDown")
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Read from the inner layout's params, not its measured size, so the value is what setSize or
     * contentSize last wrote, in pixels. It does not swap with rotation.
     */
    val contentWidth
        get() = layout.layoutParams.width

    val contentHeight
        get() = layout.layoutParams.height

    /**
     * Binds a new resize listener on each attach and points the move button at the delegating
     * listener.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        btnResize?.setOnTouchListener(OnConstraintsLayoutResizeTouchListener(this))
        btnMove?.setOnTouchListener(onMoveTouchListener)
    }

    /**
     * Ends the rotation timer's thread with the view; the next animated rotation makes a new one.
     */
    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }

    /**
     * Wrapping lets DrawableCompat tint this background later in setContentBackgroundColor. The !!
     * throws if no drawable comes back for the id.
     */
    fun setContentBackgroundResource(drawableRes: Int) {
        val backgroundDrawable = ContextCompat.getDrawable(context, drawableRes)!!
        val wrappedDrawable = DrawableCompat.wrap(backgroundDrawable)
        layout.background = wrappedDrawable
    }

    /**
     * opacity is a fraction scaled to 0..255; for example, 0.5 gives 127.5, which rounds to 128.
     * mutate gives this view its own drawable state, so the change does not spread to other users
     * of the same resource. With no background, nothing happens.
     */
    fun setContentBackgroundOpacity(opacity: Float) {
        layout.background?.let {
            val drawable = it.mutate()
            drawable.alpha = (255 * opacity).roundToInt()
        }
    }

    /**
     * Tints the current background and does nothing when none is set, so
     * setContentBackgroundResource has to come first.
     */
    fun setContentBackgroundColor(color: Int) {
        layout.background?.let {
            val drawable = it.mutate()
            DrawableCompat.setTint(drawable, color)
        }
    }

    /**
     * Resolves the colour resource against this view's context, then tints as above.
     */
    fun setContentBackgroundColorRes(colorRes: Int) {
        this.setContentBackgroundColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * The default params size the view 0 x 0 with all four edges pinned to the parent, which in
     * ConstraintLayout means match constraints, so the view fills the inner layout. A new default
     * object is built on each call.
     */
    fun addContent(
        view: View,
        lParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
    ) {
        layout.addView(view, lParams)
    }

    fun removeContent(view: View) {
        layout.removeView(view)
    }

    /**
     * Instant rotation: sets the drawn angle and contentRotation together, truncating the float,
     * so 90.7 becomes 90. Unlike the animated path, margins and constraints are not remapped here.
     */
    fun rotate(angle: Float) {
        val intAngle = angle.toInt()
        super.angle = intAngle

        contentRotation = intAngle

        // When a transformer is set and returns a size, setSize applies it and fires
        // onContentSizeChanged; a null result skips the resize.
        rotationTransformer?.let {
            val (newWidth, newHeight) = it.transform(angle, contentWidth, contentHeight) ?: return@let
            setSize(newWidth, newHeight)
        }
    }

    /**
     * Cancelling and purging the old timer drops any remap still waiting from an earlier
     * animation. A fresh Timer is needed because a cancelled one cannot schedule again.
     */
    fun rotate(fromAngle: Float, toAngle: Float) {
        timer?.cancel()
        timer?.purge()
        timer = Timer()

        // The previous animator is paused, not ended, so its end listener, and with it its remap,
        // does not run while it stays paused.
        valueAnimator?.pause()
        afterDelay(100) {
            // Each update writes the truncated animated value into angle, moving from fromAngle to
            // toAngle over 300 ms.
            valueAnimator = ValueAnimator.ofFloat(fromAngle, toAngle)
            valueAnimator?.duration = 300
            valueAnimator?.addUpdateListener { animation ->
                this.angle = (animation.animatedValue as Float).toInt()
            }
            // Remaps the constraints and margins to toAngle once the animation has ended. Only that
            // remap changes contentRotation, so while the animation runs every rotation-aware
            // mapping still uses fromAngle.
            valueAnimator?.addListener(createAnimListener(toAngle))

            valueAnimator?.start()
        }
    }

    /**
     * Captures the parent size, swapped for 90 and 270, when the animator is built. The clamp at
     * the end of the remap uses these captured values, while the margin maths reads parentSize
     * again when the task runs.
     */
    private fun createAnimListener(angle: Float): AnimatorListenerAdapter {
        val view = this

        val (rotatedParentWidth, rotatedParentHeight) = parentSize.let {
            when (angle.toInt()) {
                90, 270 -> it.second to it.first
                else -> it
            }
        }

        return object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                // The remap runs 200 ms after the animation ends, on the Timer thread. It is
                // posted to the main looper because view params may only be changed on the UI
                // thread.
                timer?.schedule(timerTask {
                    Handler(Looper.getMainLooper()).post {
                        val params = view.layoutParams as ConstraintLayout.LayoutParams
                        // oldRotation still holds the pre-animation value here, because
                        // contentRotation changes only on the next line.
                        val oldRotation = view.contentRotation
                        view.contentRotation = angle.toInt()
                        val newRotation = view.contentRotation

                        val startMargin = params.marginStart
                        val topMargin =  params.topMargin
                        val endMargin =  params.marginEnd
                        val bottomMargin = params.bottomMargin

                        val originalWidth = view.layout.layoutParams.width
                        val originalHeight = view.layout.layoutParams.height

                        // The content's on-screen footprint swaps width and height at 90 and 270;
                        // for example, a 300 x 200 content takes 200 wide by 300 tall.
                        val (actualWidth, actualHeight) = when (newRotation) {
                            90, 270 -> originalHeight to originalWidth
                            else -> originalWidth to originalHeight
                        }

                        val (parentWidth, parentHeight) = view.parentSize
                        // These are lambdas because each branch below needs only two of them. Each
                        // derives the far-edge margin from the near one: a parent 1000 wide, start
                        // 30 and width 200 give an end margin of 770.
                        val endMarginFromStart = { parentWidth - (startMargin + actualWidth) }
                        val bottomMarginFromTop = { parentHeight - (topMargin + actualHeight) }
                        val startMarginFromEnd = { parentWidth - (endMargin + actualWidth) }
                        val topMarginFromBottom = { parentHeight - (bottomMargin + actualHeight) }

                        // Recovers all four edge distances from the two margins that were active
                        // under oldRotation, taking the other two as remainders of the parent
                        // size.
                        val (properStart, properTop, properEnd, properBottom) = when (oldRotation) {
                            0 -> listOf(startMargin, topMargin, endMarginFromStart(), bottomMarginFromTop())
                            90 -> listOf(startMarginFromEnd(), topMargin, endMargin, bottomMarginFromTop())
                            180 -> listOf(startMarginFromEnd(), topMarginFromBottom(), endMargin, bottomMargin)
                            270 -> listOf(startMargin, topMarginFromBottom(), endMarginFromStart(), bottomMargin)
                            else -> listOf(startMargin, topMargin, endMarginFromStart(), bottomMarginFromTop())
                        }

                        // Keeps only the pair the new rotation anchors to and zeroes the rest.
                        // Trace from 0 to 90 with parent 1000 x 600, start 30, top 40 and content
                        // 300 x 200: proper is (30, 40, 770, 260) and new is (0, 40, 770, 0).
                        val (newStart, newTop, newEnd, newBottom) = when (newRotation) {
                            0 -> listOf(properStart, properTop, 0, 0)
                            90 -> listOf(0, properTop, properEnd, 0)
                            180 -> listOf(0, 0, properEnd, properBottom)
                            270 -> listOf(properStart, 0, 0, properBottom)
                            else -> listOf(properStart, properTop, 0, 0)
                        }

                        // Content wider than the parent is shrunk to the parent width. At 90 and
                        // 270 the on-screen width is the layout's height, so height is the field
                        // that changes; the height check below mirrors this.
                        if (actualWidth > parentWidth) {
                            view.layout.layoutParams = view.layout.layoutParams.apply {
                                when (newRotation) {
                                    90, 270 -> {
                                        height = parentWidth
                                    }
                                    0, 180 -> {
                                        width = parentWidth
                                    }
                                }
                            }
                        }

                        if (actualHeight > parentHeight) {
                            view.layout.layoutParams = view.layout.layoutParams.apply {
                                when (newRotation) {
                                    90, 270 -> {
                                        width = parentHeight
                                    }
                                    0, 180 -> {
                                        height = parentHeight
                                    }
                                }
                            }
                        }

                        // Writes the kept pair, then anchors the same two parent edges. Both go
                        // onto params, which reach the view only at the end.
                        params.marginStart = newStart
                        params.topMargin = newTop
                        params.marginEnd = newEnd
                        params.bottomMargin = newBottom

                        updateConstraints(params)

                        // Reads back the logical offset for the new rotation and pulls it inside
                        // the captured rotated parent: a negative value becomes 0 and overflow is
                        // shifted back. In the trace the offset is (40, 770) against 600 x 1000;
                        // 40 + 300 and 770 + 200 both fit, so nothing moves.
                        val (adjustedStartMargin, adjustedTopMargin) = getRotatedStartAndTopMargins(params).let { offsets ->
                            var horizontal = offsets.first
                            var vertical = offsets.second

                            val actualContentEnd = horizontal + view.layout.layoutParams.width
                            val actualContentBottom = vertical + view.layout.layoutParams.height

                            when {
                                horizontal < 0 -> horizontal = 0
                                actualContentEnd > rotatedParentWidth -> {
                                    horizontal -= (actualContentEnd - rotatedParentWidth)
                                }
                            }
                            when {
                                vertical < 0 -> vertical = 0
                                actualContentBottom > rotatedParentHeight -> {
                                    vertical -= (actualContentBottom - rotatedParentHeight)
                                }
                            }

                            horizontal to vertical
                        }

                        // setRotatedStartAndTopMargins zeroes all four margins before writing the
                        // pair, so the zeros from the kept set stay.
                        view.setRotatedStartAndTopMargins(params,
                                adjustedStartMargin, adjustedTopMargin)

                        // Reassigning layoutParams makes the parent apply the changed params;
                        // requestLayout and invalidate follow.
                        view.layoutParams = params
                        view.requestLayout()
                        view.invalidate()
                    }
                }, 200)
            }
        }
    }

    /**
     * Inverse of setRotatedStartAndTopMargins: returns the logical (x, y) from the pair of margins
     * active for contentRotation, and any angle other than 90, 180 or 270 reads start and top.
     * With no argument it casts this view's own params, which throws when they are not
     * ConstraintLayout params.
     */
    fun getRotatedStartAndTopMargins(layoutParams: ConstraintLayout.LayoutParams? = null): Pair<Int, Int> {
        val params = layoutParams ?: (this.layoutParams as ConstraintLayout.LayoutParams)

        return when (this.contentRotation) {
            90 -> params.topMargin to params.marginEnd
            180 -> params.marginEnd to params.bottomMargin
            270 -> params.bottomMargin to params.marginStart
            else -> params.marginStart to params.topMargin
        }
    }

    // Maps the logical (x, y) offset onto the physical margins for the current rotation.
    fun setRotatedStartAndTopMargins(params: ConstraintLayout.LayoutParams, x: Int, y: Int) {
        // Clearing first leaves only the current rotation's two margins set. For an angle outside
        // the four quarters, all four stay zero.
        params.marginStart = 0
        params.marginEnd = 0
        params.topMargin = 0
        params.bottomMargin = 0

        when (this.contentRotation) {
            0 -> {
                params.marginStart = x
                params.topMargin = y
            }
            90 -> {
                params.topMargin = x
                params.marginEnd = y
            }
            180 -> {
                params.marginEnd = x
                params.bottomMargin = y
            }
            270 -> {
                params.bottomMargin = x
                params.marginStart = y
            }
        }
    }

    /**
     * Clears all four anchors, then pins the two parent edges whose margins the current rotation
     * uses, so the margins written by setRotatedStartAndTopMargins measure from those edges. It
     * only writes params; the caller applies them.
     */
    internal fun updateConstraints(params: ConstraintLayout.LayoutParams) {
        params.topToTop = ConstraintLayout.LayoutParams.UNSET
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        params.startToStart = ConstraintLayout.LayoutParams.UNSET
        params.endToEnd = ConstraintLayout.LayoutParams.UNSET

        when (this.contentRotation) {
            0 -> {
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            }
            90 -> {
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            180 -> {
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            270 -> {
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            }
            else -> throw IllegalStateException("Wrong rotation - 2.")
        }
    }

    /**
     * Takes a logical offset in the current rotation; at 90, for example, x lands in topMargin and
     * y in marginEnd. Reassigning params triggers a relayout.
     */
    fun setPosition(x: Int, y: Int) {
        val params = layoutParams as ConstraintLayout.LayoutParams
        setRotatedStartAndTopMargins(params, x, y)
        this.layoutParams = params
    }

    /**
     * Also notifies onContentSizeChanged, which the contentSize setter does not.
     */
    fun setSize(w: Int, h: Int) {
        val params = layout.layoutParams as ConstraintLayout.LayoutParams

        params.width = w
        params.height = h

        layout.layoutParams = params
        onContentSizeChanged?.invoke(w, h)
    }

    /**
     * Falls back to the display size when the parent is not a ViewGroup, a null parent included.
     * Before the parent's first layout, its width and height read 0.
     */
    val parentSize: Pair<Int, Int>
        get() = this.parent.let {
            if (it is ViewGroup) {
                return@let it.width to it.height
            } else {
                val display = context.windowManager.defaultDisplay
                return@let display.width to display.height
            }
        }

    /**
     * Called only by setSize; drag-resizes write contentSize and so do not fire it.
     */
    var onContentSizeChanged: ((width: Int, height: Int) -> Unit)? = null

    /**
     * Gives the same size as contentWidth and contentHeight, but the setter fires no listener. The
     * resize drag writes through here.
     */
    var contentSize: Pair<Int, Int>
        get() = layout.layoutParams.width to layout.layoutParams.height
        set(value) {
            val params = layout.layoutParams as ConstraintLayout.LayoutParams

            params.width = value.first
            params.height = value.second

            layout.layoutParams = params
        }

    /**
     * Drags the container by rewriting its margins in the rotated frame. It acts only when the
     * parent is a ConstraintLayout and the params are ConstraintLayout params, and it returns true
     * for every event, so the whole gesture stays with the button.
     */
    class OnConstraintsLayoutMoveTouchListener(val container: MovableContainer) :
            View.OnTouchListener {
        /**
         * Raw screen coordinates of the previous event, so each move applies only the step since
         * then.
         */
        var lastTouchX = 0
        var lastTouchY = 0

        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            return (container.parent as? ConstraintLayout)?.let { parent ->
                val params = container.layoutParams as? ConstraintLayout.LayoutParams
                if (params != null) {
                    when (motionEvent.actionMasked) {
                        MotionEvent.ACTION_UP,
                        MotionEvent.ACTION_CANCEL -> {
                            // Reports the logical offset, the same pair
                            // getRotatedStartAndTopMargins would give.
                            val (newX, newY) = when (container.contentRotation) {
                                0 -> params.marginStart to params.topMargin
                                90 -> params.topMargin to params.marginEnd
                                180 -> params.marginEnd to params.bottomMargin
                                270 -> params.bottomMargin to params.marginStart
                                else -> throw IllegalStateException("")
                            }
                            container.onPositionChangedListener?.invoke(newX, newY)

                            true
                        }

                        MotionEvent.ACTION_DOWN -> {
                            lastTouchX = motionEvent.rawX.roundToInt()
                            lastTouchY = motionEvent.rawY.roundToInt()

                            true
                        }

                        MotionEvent.ACTION_MOVE -> {
                            val rawX = motionEvent.rawX.roundToInt()
                            val rawY = motionEvent.rawY.roundToInt()

                            val dx = rawX - lastTouchX
                            val dy = rawY - lastTouchY

                            // Parent extent in the rotated frame, so the clamp compares like with
                            // like.
                            val (parentWidth, parentHeight) = when (container.contentRotation) {
                                0, 180 -> parent.width to parent.height
                                90, 270 -> parent.height to parent.width
                                else -> throw IllegalStateException("")
                            }

                            var (x, y) = when (container.contentRotation) {
                                0 -> params.marginStart to params.topMargin
                                90 -> params.topMargin to params.marginEnd
                                180 -> params.marginEnd to params.bottomMargin
                                270 -> params.bottomMargin to params.marginStart
                                else -> throw IllegalStateException("")
                            }

                            // Turns the screen delta into the rotated frame. At 90, a finger
                            // moving 10 px right gives (0, -10); since y is marginEnd there, the
                            // end margin shrinks and the view follows the finger to the right.
                            val (rotatedDx, rotatedDy) = when (container.contentRotation) {
                                0 -> dx to dy
                                90 -> dy to -dx
                                180 -> -dx to -dy
                                270 -> -dy to dx
                                else -> throw IllegalStateException("")
                            }

                            x += rotatedDx
                            y += rotatedDy

                            val contentEnd = x + container.contentWidth
                            val contentBottom = y + container.contentHeight

                            // Keeps the content inside the parent: with a rotated width of 1000
                            // and content 300, an x of 800 ends at 1100 and is set to 700. A
                            // negative x becomes 0.
                            when {
                                x < 0 -> x = 0
                                contentEnd > parentWidth -> x = parentWidth - container.contentWidth
                            }
                            when {
                                y < 0 -> y = 0
                                contentBottom > parentHeight -> y = parentHeight - container.contentHeight
                            }

                            val newParams = container.layoutParams as ConstraintLayout.LayoutParams
                            newParams.marginStart = 0
                            newParams.marginEnd = 0
                            newParams.topMargin = 0
                            newParams.bottomMargin = 0

                            container.setRotatedStartAndTopMargins(newParams, x, y)

                            container.layoutParams = newParams

                            // Stored only after the margins are applied, so the next delta is
                            // measured from this event.
                            lastTouchX = rawX
                            lastTouchY = rawY

                            true
                        }

                        else -> true
                    }
                } else {
                    true
                }
            } ?: true
        }
    }

    /**
     * Resizes the inner content by the finger's step in the rotated frame, bounded by the parent
     * edge beyond the current margin and by the dp minimums. Each gesture is bracketed by
     * onResizeStarted and onResizeEnded.
     */
    class OnConstraintsLayoutResizeTouchListener(val container: MovableContainer) :
            View.OnTouchListener {
        private var lastTouchX = 0
        private var lastTouchY = 0

        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            return (container.parent as? ConstraintLayout)?.let { parent ->
                val params = container.layoutParams as? ConstraintLayout.LayoutParams
                if (params != null) {
                    when (motionEvent.actionMasked) {
                        MotionEvent.ACTION_UP,
                        MotionEvent.ACTION_CANCEL -> {
                            container.onResizeListener?.onResizeEnded()
                            container.onSizeChangedListener?.invoke(container.contentWidth,
                                    container.contentHeight)

                            true
                        }

                        MotionEvent.ACTION_DOWN -> {
                            container.onResizeListener?.onResizeStarted()

                            lastTouchX = motionEvent.rawX.roundToInt()
                            lastTouchY = motionEvent.rawY.roundToInt()

                            true
                        }

                        MotionEvent.ACTION_MOVE -> {
                            val rawX = motionEvent.rawX.roundToInt()
                            val rawY = motionEvent.rawY.roundToInt()

                            val dx = rawX - lastTouchX
                            val dy = rawY - lastTouchY

                            // The two margins that set where the content starts, so its far edge
                            // is that margin plus the size.
                            val (currentMarginA, currentMarginB) = when (container.contentRotation) {
                                0 -> params.marginStart to params.topMargin
                                90 -> params.topMargin to params.marginEnd
                                180 -> params.marginEnd to params.bottomMargin
                                270 -> params.bottomMargin to params.marginStart
                                else -> throw IllegalStateException("")
                            }

                            val (rotatedDx, rotatedDy) = when (container.contentRotation) {
                                0 -> dx to dy
                                90 -> dy to -dx
                                180 -> -dx to -dy
                                270 -> -dy to dx
                                else -> throw IllegalStateException("")
                            }

                            var newWidth = container.contentWidth + rotatedDx
                            var newHeight = container.contentHeight + rotatedDy

                            val (parentWidth, parentHeight) = when (container.contentRotation) {
                                0, 180 -> parent.width to parent.height
                                90, 270 -> parent.height to parent.width
                                else -> throw IllegalStateException("")
                            }

                            // The maximum is checked before the minimum: with a rotated parent of
                            // 1000 and a margin of 100, a width of 950 is cut to 900, and a width
                            // below 150 dp is raised to it.
                            if (newWidth + currentMarginA > parentWidth) {
                                newWidth = parentWidth - currentMarginA
                            } else if (newWidth < view.context.dip(MIN_WIDTH_DP)) {
                                newWidth = view.context.dip(MIN_WIDTH_DP)
                            }

                            if (newHeight + currentMarginB > parentHeight) {
                                newHeight = parentHeight - currentMarginB
                            } else if (newHeight < view.context.dip(MIN_HEIGHT_DP)) {
                                newHeight = view.context.dip(MIN_HEIGHT_DP)
                            }

                            // Goes through contentSize, so onContentSizeChanged is not called
                            // during the drag.
                            container.contentSize = newWidth to newHeight

                            lastTouchX = rawX
                            lastTouchY = rawY

                            true
                        }

                        else -> true
                    }
                } else {
                    true
                }
            } ?: true
        }
    }

    /**
     * Started on finger down on the resize button and ended on up or cancel.
     */
    interface OnResizeListener {
        fun onResizeStarted()
        fun onResizeEnded()
    }

    /**
     * Used only by rotate(angle); returning null keeps the current content size.
     */
    interface RotationTransformer {
        fun transform(angle: Float, width: Int, height: Int): Pair<Int, Int>?
    }
}
