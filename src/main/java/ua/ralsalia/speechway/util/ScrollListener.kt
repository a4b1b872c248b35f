package ua.ralsalia.speechway.util

import androidx.recyclerview.widget.RecyclerView

/**
 * Scroll Listener, calcs middle screen position
 * midPos - calculated middle position
 */
class ScrollListener(initPosition: Int = 0, val pageChangedCallback: (pos: Int) -> Unit) : RecyclerView.OnScrollListener() {
    private var inited: Boolean = false
    private var scrollX: Int = 0
    private var midPos: Int = initPosition

    fun reInit(position: Int){
        midPos = position
        scrollX = 0
        inited = false
    }
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val childWidth = recyclerView.getChildAt(0)?.width
        if (!inited && childWidth != null){
            // On the first scroll with a laid-out child after creation or reInit, the offset is
            // rebuilt as the page index times the first child's width.
            scrollX = if(midPos == 0) 0 else midPos * childWidth
            inited = true
        }

        scrollX += dx
        if (childWidth != null) {
            // Rounds to the nearest page: with a child width of 100, a scrollX of 149 gives page 1
            // and 150 gives page 2.
            var pos = Math.floor(((scrollX + childWidth/2f)/childWidth).toDouble()).toInt()
            if (pos < 0) { pos = 0 }
            if (midPos != pos) {
                pageChangedCallback(pos)
            }
            midPos = pos
        }
    }

}
