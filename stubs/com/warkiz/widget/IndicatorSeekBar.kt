// Stand-in for warkiz IndicatorSeekBar 2.x (com.warkiz.widget, not served), written for this app:
// a plain-drawn seek bar over a float range with optional ticks (more than two ticks make it
// discrete), tick texts, a value indicator over the thumb and drag handling.
package com.warkiz.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Holds a float value kept within min..max. When there are more than two ticks and max exceeds
 * min, the value snaps to the nearest of the evenly spaced tick values. The value sets the thumb's
 * x position on a track laid out below the indicator row and above the tick texts. Each change of
 * value is reported through onSeeking, and the start and end of a touch through the tracking
 * callbacks. This stub does not read attrs, so a seek bar inflated from XML keeps the 0 to 100
 * range and the fixed colours and sizes, unlike the library, which reads its isb_ attributes.
 */
class IndicatorSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var minValue = 0f
    private var maxValue = 100f
    private var value = 0f
    private var tickCount = 0
    private var tickTexts: Array<out String?>? = null
    private var tickMarksColor = Color.DKGRAY
    private var tickMarksSize = dp(6)
    private var showTickTexts = false
    private var indicatorType = IndicatorType.CIRCULAR_BUBBLE
    private var indicatorColor = Color.DKGRAY
    private var indicatorTextFormat: String? = null
    private var thumbColor = Color.DKGRAY
    private var thumbSize = dp(14)
    private var trackProgressColor = Color.DKGRAY
    private var trackProgressSize = dp(4)
    private var trackBackgroundColor = Color.LTGRAY
    private var trackBackgroundSize = dp(4)
    private var dragging = false

    /** Set by IndicatorStayLayout: the indicator stays visible, not only while dragging. */
    internal var alwaysShowIndicator = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tickTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = sp(12)
        color = Color.GRAY
    }
    private val indicatorTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = sp(12)
        color = Color.WHITE
    }
    private val rect = RectF()
    private val path = Path()

    var onSeekChangeListener: OnSeekChangeListener? = null
        @JvmName("assignOnSeekChangeListener") set

    fun setOnSeekChangeListener(listener: OnSeekChangeListener?) {
        onSeekChangeListener = listener
    }

    /** Lower end of the range; the progress is kept inside the range. */
    var min: Float
        get() = minValue
        set(min) {
            minValue = min
            rangeChanged()
        }

    /** Upper end of the range; the progress is kept inside the range. */
    var max: Float
        get() = maxValue
        set(max) {
            maxValue = max
            rangeChanged()
        }

    val progressFloat: Float get() = value

    /** Moves the thumb to [progress] (kept in range, on a tick when discrete) and reports it. */
    fun setProgress(progress: Float) {
        update(progress)
    }

    /** Indicator text; `${PROGRESS}` and `${TICK_TEXT}` are replaced by the current values. */
    fun setIndicatorTextFormat(format: String) {
        indicatorTextFormat = format
        invalidate()
    }

    private fun rangeChanged() {
        value = clamp(value)
        requestLayout()
        invalidate()
    }

    private fun clamp(v: Float): Float {
        val low = minOf(minValue, maxValue)
        val high = maxOf(minValue, maxValue)
        return v.coerceIn(low, high)
    }

    private val discrete get() = tickCount > 2 && maxValue > minValue

    private fun tickValue(index: Int): Float =
        if (tickCount < 2) minValue else minValue + index * (maxValue - minValue) / (tickCount - 1)

    private fun nearestTick(v: Float): Int {
        if (tickCount < 2 || maxValue == minValue) return 0
        return ((v - minValue) / (maxValue - minValue) * (tickCount - 1)).roundToInt().coerceIn(0, tickCount - 1)
    }

    private fun update(newValue: Float) {
        var v = clamp(newValue)
        if (discrete) v = tickValue(nearestTick(v))
        if (v == value) return
        value = v
        invalidate()
        // The event here carries only the rounded and the float progress. The library's event also
        // gives the seek bar, whether the user made the change, and the thumb's tick position and
        // text.
        onSeekChangeListener?.onSeeking(SeekParams(value.roundToInt(), value))
    }

    private fun format(v: Float): String =
        if (v == v.roundToInt().toFloat()) v.roundToInt().toString() else ((v * 10).roundToInt() / 10f).toString()

    private fun tickText(index: Int): String = tickTexts?.getOrNull(index) ?: format(tickValue(index))

    private fun indicatorText(): String {
        val tick = if (tickCount > 0) tickText(nearestTick(value)) else format(value)
        return (indicatorTextFormat ?: "\${PROGRESS}")
            .replace("\${PROGRESS}", format(value))
            .replace("\${TICK_TEXT}", tick)
    }

    // Layout: indicator row on top, then the track row, then the tick texts.
    private val indicatorHeight: Float
        get() = indicatorTextPaint.textSize + dp(14)

    private val trackRowHeight: Float
        get() = maxOf(thumbSize, tickMarksSize, trackBackgroundSize, trackProgressSize) + dp(8)

    private val tickTextHeight: Float
        get() = if (showTickTexts && tickCount > 0) tickTextPaint.textSize + dp(6) else 0f

    private val sideSpace: Float
        get() {
            var side = max(thumbSize / 2, dp(8))
            if (showTickTexts && tickCount > 0) {
                side = max(side, tickTextPaint.measureText(tickText(0)) / 2)
                side = max(side, tickTextPaint.measureText(tickText(tickCount - 1)) / 2)
            }
            return side
        }

    private val trackLeft get() = paddingLeft + sideSpace
    private val trackRight get() = width - paddingRight - sideSpace
    private val trackY get() = paddingTop + indicatorHeight + trackRowHeight / 2

    private fun xOf(v: Float): Float {
        val span = maxValue - minValue
        val fraction = if (span == 0f) 0f else (v - minValue) / span
        return trackLeft + fraction * (trackRight - trackLeft)
    }

    private fun valueAt(x: Float): Float {
        val length = trackRight - trackLeft
        if (length <= 0f) return value
        return minValue + (x - trackLeft) / length * (maxValue - minValue)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = paddingTop + paddingBottom + indicatorHeight + trackRowHeight + tickTextHeight
        setMeasuredDimension(
            resolveSize(dp(200).toInt(), widthMeasureSpec),
            resolveSize(height.toInt() + 1, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val y = trackY
        val thumbX = xOf(value)
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = trackBackgroundColor
        paint.strokeWidth = trackBackgroundSize
        canvas.drawLine(trackLeft, y, trackRight, y, paint)
        paint.color = trackProgressColor
        paint.strokeWidth = trackProgressSize
        canvas.drawLine(trackLeft, y, thumbX, y, paint)
        paint.style = Paint.Style.FILL
        for (i in 0 until tickCount) {
            val x = xOf(tickValue(i))
            paint.color = tickMarksColor
            canvas.drawCircle(x, y, tickMarksSize / 2, paint)
            if (showTickTexts) {
                canvas.drawText(tickText(i), x, y + trackRowHeight / 2 + tickTextPaint.textSize, tickTextPaint)
            }
        }
        paint.color = thumbColor
        canvas.drawCircle(thumbX, y, thumbSize / 2, paint)
        if (dragging || alwaysShowIndicator) drawIndicator(canvas, thumbX)
    }

    private fun drawIndicator(canvas: Canvas, x: Float) {
        val text = indicatorText()
        val arrow = dp(5)
        val bottom = paddingTop + indicatorHeight - dp(2)
        val boxHeight = indicatorHeight - dp(2) - arrow
        val boxWidth = max(indicatorTextPaint.measureText(text) + dp(12), boxHeight)
        val left = (x - boxWidth / 2).coerceIn(0f, max(0f, width - boxWidth))
        rect.set(left, bottom - arrow - boxHeight, left + boxWidth, bottom - arrow)
        val radius = if (indicatorType == IndicatorType.CIRCULAR_BUBBLE) boxHeight / 2 else dp(4)
        paint.color = indicatorColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        path.reset()
        path.moveTo(x - arrow, bottom - arrow)
        path.lineTo(x + arrow, bottom - arrow)
        path.lineTo(x, bottom)
        path.close()
        canvas.drawPath(path, paint)
        val fm = indicatorTextPaint.fontMetrics
        canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, indicatorTextPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                dragging = true
                onSeekChangeListener?.onStartTrackingTouch(this)
                update(valueAt(event.x))
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> if (dragging) update(valueAt(event.x))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                if (event.actionMasked == MotionEvent.ACTION_UP) update(valueAt(event.x))
                dragging = false
                parent?.requestDisallowInterceptTouchEvent(false)
                onSeekChangeListener?.onStopTrackingTouch(this)
                invalidate()
            }
        }
        return true
    }

    private fun dp(value: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics)

    private fun sp(value: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value.toFloat(), resources.displayMetrics)

    /**
     * Sets up a seek bar made in code; sizes are in dp (texts in sp). Tick marks are always drawn as
     * ovals, the end ones included, and a touch anywhere on the bar moves the thumb: the app asks for no
     * other, so [showTickMarksType], [tickMarksEndsHide] and [onlyThumbDraggable] ignore their argument.
     */
    class Builder internal constructor(context: Context) {
        private val seekBar = IndicatorSeekBar(context)

        fun min(min: Float) = apply { seekBar.minValue = min }
        fun max(max: Float) = apply { seekBar.maxValue = max }
        fun tickTextsArray(tickTexts: Array<out String?>) = apply { seekBar.tickTexts = tickTexts }
        fun tickCount(tickCount: Int) = apply { seekBar.tickCount = tickCount }
        fun showTickMarksType(type: Int) = this
        fun tickMarksColor(color: Int) = apply { seekBar.tickMarksColor = color }
        fun tickMarksSize(size: Int) = apply { seekBar.tickMarksSize = seekBar.dp(size) }
        fun tickMarksEndsHide(hide: Boolean) = this
        fun showTickTexts(show: Boolean) = apply { seekBar.showTickTexts = show }
        fun tickTextsColor(color: Int) = apply { seekBar.tickTextPaint.color = color }
        fun tickTextsSize(size: Int) = apply { seekBar.tickTextPaint.textSize = seekBar.sp(size) }
        fun tickTextsTypeFace(typeface: Typeface?) = apply { seekBar.tickTextPaint.typeface = typeface }
        fun showIndicatorType(type: Int) = apply { seekBar.indicatorType = type }
        fun indicatorColor(color: Int) = apply { seekBar.indicatorColor = color }
        fun indicatorTextColor(color: Int) = apply { seekBar.indicatorTextPaint.color = color }
        fun indicatorTextSize(size: Int) = apply { seekBar.indicatorTextPaint.textSize = seekBar.sp(size) }
        fun thumbColor(color: Int) = apply { seekBar.thumbColor = color }
        fun thumbSize(size: Int) = apply { seekBar.thumbSize = seekBar.dp(size) }
        fun trackProgressColor(color: Int) = apply { seekBar.trackProgressColor = color }
        fun trackProgressSize(size: Int) = apply { seekBar.trackProgressSize = seekBar.dp(size) }
        fun trackBackgroundColor(color: Int) = apply { seekBar.trackBackgroundColor = color }
        fun trackBackgroundSize(size: Int) = apply { seekBar.trackBackgroundSize = seekBar.dp(size) }
        fun onlyThumbDraggable(only: Boolean) = this

        /** The seek bar, its progress at the lower end of the range. */
        fun build(): IndicatorSeekBar = seekBar.apply { value = minValue }
    }

    companion object {
        @JvmStatic
        fun with(context: Context): Builder = Builder(context)
    }
}
