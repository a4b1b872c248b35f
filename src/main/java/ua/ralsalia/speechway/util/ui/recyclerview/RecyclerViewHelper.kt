package ua.ralsalia.speechway.util.ui.recyclerview

import android.view.MotionEvent
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Extension function [RecyclerView.fixTouchInterceptionBug] stops the scroll of the list
 * when a touch is released while the list is at one of its horizontal ends.
 */

/**
 * Extension function [RecyclerView.configureAsHorizonatalPager] can used to configure [RecyclerView]
 * as horizontal PagerView.
 */

fun RecyclerView.configureAsHorizonatalPager(snapHelper: PagerSnapHelper = PagerSnapHelper()) {
    // Must be this manager so isHorizontalScrollEnabled can switch horizontal scrolling off.
    layoutManager = ScrollControlledLinearLayoutManager(context)
    //Clear any fling listener so the snap helper can attach its own
    onFlingListener = null
    snapHelper.attachToRecyclerView(this)
}

fun RecyclerView.fixTouchInterceptionBug() {
    addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (e.action == MotionEvent.ACTION_UP) {
                // Also true for a list too short to scroll in either direction.
                if (!rv.canScrollHorizontally(-1) || !rv.canScrollHorizontally(1))
                    rv.stopScroll()
            }
            // Never consumes the event, so children and normal list handling still receive it.
            return false
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    })
}

/**
 * Extension property [RecyclerView.isHorizontalScrollEnabled] can used to
 * check or modify horizontal scroll state of the list.
 */

var RecyclerView.isHorizontalScrollEnabled: Boolean
    get() {
        // Any other layout manager reads as disabled, and the setter then does nothing.
        return if (layoutManager is ScrollControlledLinearLayoutManager) {
            (layoutManager as ScrollControlledLinearLayoutManager).isHorizontalScrollEnabled
        } else {
            false
        }
    }
    set(value) {
        if (layoutManager is ScrollControlledLinearLayoutManager) {
            (layoutManager as ScrollControlledLinearLayoutManager).isHorizontalScrollEnabled = value
            // Move focus to the list after its scroll state changed.
            requestFocus()
            requestFocusFromTouch()
        }
    }

/**
 * Merges the change lists that piled up for one holder since its last bind, e.g. two quick
 * submissions that each changed another part of the item. Null, which asks for a full bind, when
 * there is no payload, when one is not a list, or when the lists name no change.
 */
fun List<Any>.mergedChangeLists(): List<*>? =
    takeIf { all { it is List<*> } }?.flatMap { it as List<*> }?.takeIf { it.isNotEmpty() }
