package ua.ralsalia.speechway.util.ui.recyclerview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Horizontal LinearLayoutManager whose horizontal scrolling can be switched off.
 */

class ScrollControlledLinearLayoutManager(context: Context)
    : LinearLayoutManager(context, HORIZONTAL, false) {

    /**
     * Starts enabled. When false, the manager reports no horizontal scrolling, so horizontal drags
     * do nothing.
     */
    var isHorizontalScrollEnabled: Boolean = true

    override fun canScrollHorizontally(): Boolean {
        // returns false if scrolling is disabled.
        return isHorizontalScrollEnabled && super.canScrollHorizontally()
    }
}
