// Stand-in for BlurTutorial (com.cleveroad.blur_tutorial, not served), written for this app:
// the tutorial steps, each pointing at the view it explains.
package com.cleveroad.blur_tutorial.state.tutorial

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class TutorialState(val id: Int) {
    /** The view this step points at, or null when it cannot be found now. */
    abstract fun targetView(): View?
}

class ViewState(id: Int, val view: View) : TutorialState(id) {
    override fun targetView(): View = view
}

/** Points at the item at [position] of [recyclerView], scrolling to it when it is not laid out. */
class RecyclerItemState(id: Int, val recyclerView: RecyclerView, val position: Int) : TutorialState(id) {
    override fun targetView(): View {
        val item = recyclerView.layoutManager?.findViewByPosition(position)
        if (item == null) recyclerView.scrollToPosition(position)
        return item ?: recyclerView
    }
}
