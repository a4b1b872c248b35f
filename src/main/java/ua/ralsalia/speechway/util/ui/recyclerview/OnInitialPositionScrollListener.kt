/*
 * On each scroll event, reports whether the list can no longer scroll up, meaning it sits at its
 * top.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import androidx.recyclerview.widget.RecyclerView

abstract class OnInitialPositionScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        onInitialPosition(!recyclerView.canScrollVertically(-1))
    }

    abstract fun onInitialPosition(isInitialPosition: Boolean)
}
