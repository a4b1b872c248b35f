package ua.ralsalia.speechway.util.ui.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Items get marginWidth on both sides, but the outer sides of the first and last items get
 * freeSpaceWidth.
 */
class HorizontalPageOffsetDecoration(private val marginWidth: Int,
                                     private val freeSpaceWidth: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val itemCount = state.itemCount
        // A view no longer in the adapter gives NO_POSITION (-1), which matches neither end.
        val itemPosition = parent.getChildAdapterPosition(view)

        // Cases are tried in order, so equal widths skip the end cases, and a single item is
        // handled before the first and last cases.
        when {
            //all items have equal margin
            freeSpaceWidth == marginWidth -> {
                outRect.set(marginWidth, 0, marginWidth, 0)
            }
            //there are only one item, so it must have all free space on both sides
            itemCount == 1 -> {
                outRect.set(freeSpaceWidth, 0, freeSpaceWidth, 0)
            }
            //last item must have only right free space
            itemCount > 0 && itemPosition == itemCount - 1 -> {
                outRect.set(marginWidth, 0, freeSpaceWidth, 0)
            }
            //first item must have only left free space
            itemCount > 0 && itemPosition == 0 -> {
                outRect.set(freeSpaceWidth, 0, marginWidth, 0)
            }
            //rest items have the same margins
            else -> {
                outRect.set(marginWidth, 0, marginWidth, 0)
            }
        }

    }
}
