/*
 * Gives every item the same padding, half of each configured offset on each side.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemOffsetDecoration(val context: Context,
                           private val verticalItemOffset: Int = 0,
                           private val horizontalItemOffset: Int = 0) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Neighbours add their halves, so 16 gives a 16 gap between items and 8 at the edges;
        // integer halving makes 15 give a gap of 14.
        outRect.set(horizontalItemOffset / 2, verticalItemOffset / 2, horizontalItemOffset / 2, verticalItemOffset / 2)
    }
}
