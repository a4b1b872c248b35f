package ua.ralsalia.speechway.util.ui.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spreads a grid's items across the recycler's width: the first column starts at sidePadding, the
 * last ends sidePadding before the edge, and the columns between are evenly spaced. Rows are
 * itemSpacingMargin apart.
 */
class GridSpreadInsideItemDecoration(
    private val spanCount: Int,
    private val recyclerWidth: Int,
    private val sidePadding: Int,
    private val itemSpacingMargin: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        val cellWidth = recyclerWidth / spanCount
        val itemWidth = view.layoutParams.width.takeIf { it > 0 } ?: (cellWidth - itemSpacingMargin)
        val gap = if (spanCount > 1) (recyclerWidth - 2 * sidePadding - spanCount * itemWidth) / (spanCount - 1) else 0
        val itemLeft = sidePadding + column * (itemWidth + gap)
        outRect.left = itemLeft - column * cellWidth
        outRect.right = (column + 1) * cellWidth - itemLeft - itemWidth
        if (position >= spanCount) outRect.top = itemSpacingMargin
    }
}
