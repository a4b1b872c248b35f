// Stand-in for IndefinitePagerIndicator (com.rbrooks.indefinitepagerindicator, not served),
// written for this app: a row of dots, one per page of a RecyclerView, the current one larger and
// darker.
package com.rbrooks.indefinitepagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Draws one dot per adapter item of the attached RecyclerView. It redraws on every scroll and
 * re-measures on adapter inserts, removals and changes, and it takes the selected page from a
 * LinearLayoutManager's first visible item. This stub does not read attrs, so dot sizes, colours
 * and spacing are fixed, and every page gets its own dot. The library reads its XML attributes and
 * shows only a limited number of dots.
 */
class IndefinitePagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var recyclerView: RecyclerView? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotRadius = dp(3f)
    private val selectedDotRadius = dp(4f)
    private val dotSpacing = dp(10f)

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = invalidate()
    }
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = requestLayoutAndDraw()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = requestLayoutAndDraw()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = requestLayoutAndDraw()
    }
    private var observedAdapter: RecyclerView.Adapter<*>? = null

    /** Follows [recyclerView]'s pages: its adapter's item count and its scroll position. */
    fun attachToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView?.removeOnScrollListener(scrollListener)
        observedAdapter?.unregisterAdapterDataObserver(dataObserver)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
        observedAdapter = recyclerView.adapter?.also { it.registerAdapterDataObserver(dataObserver) }
        requestLayoutAndDraw()
    }

    private fun requestLayoutAndDraw() {
        requestLayout()
        invalidate()
    }

    private val count get() = recyclerView?.adapter?.itemCount ?: 0

    /** The page most in view: the first visible item, or the next one once it is more than half shown. */
    private val selected: Int
        get() {
            val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return 0
            val first = layoutManager.findFirstVisibleItemPosition()
            if (first == RecyclerView.NO_POSITION) return 0
            val view = layoutManager.findViewByPosition(first) ?: return first
            val size = if (layoutManager.orientation == RecyclerView.HORIZONTAL) view.width else view.height
            val hidden = if (layoutManager.orientation == RecyclerView.HORIZONTAL) -view.left else -view.top
            return if (size > 0 && hidden * 2 > size) first + 1 else first
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = paddingLeft + paddingRight + (count * dotSpacing + selectedDotRadius * 2).roundToInt()
        val height = paddingTop + paddingBottom + (selectedDotRadius * 2).roundToInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val count = count
        if (count == 0) return
        val current = selected.coerceIn(0, count - 1)
        val startX = width / 2f - (count - 1) * dotSpacing / 2
        val y = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == current) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(startX + i * dotSpacing, y, if (i == current) selectedDotRadius else dotRadius, paint)
        }
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
