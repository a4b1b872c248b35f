package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds bottomOffset below the last item only, so the list can scroll its end up past the bottom
 * edge.
 */
class BottomOffsetDecoration(private val bottomOffset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val itemCount = state.itemCount
        val itemPosition = parent.getChildAdapterPosition(view)
        if (itemCount > 0 && itemPosition == itemCount - 1) {
            outRect.bottom = bottomOffset
        }
    }
}
