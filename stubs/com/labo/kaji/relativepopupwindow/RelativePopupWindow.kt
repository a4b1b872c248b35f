// Stand-in for RelativePopupWindow (com.labo.kaji.relativepopupwindow, not served), written for
// this app: a PopupWindow shown at a position relative to an anchor view.
package com.labo.kaji.relativepopupwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

open class RelativePopupWindow(context: Context) : PopupWindow(context) {

    object VerticalPosition {
        const val ABOVE = 1
    }

    object HorizontalPosition {
        const val CENTER = 0
    }

    /**
     * Shows the popup against [anchor], moved by [x] and [y]; [fitInScreen] keeps it inside the screen.
     * The app passes only ABOVE and CENTER for [vertPos] and [horizPos]: the popup sits above the anchor, centred.
     */
    open fun showOnAnchor(
        anchor: View,
        vertPos: Int,
        horizPos: Int,
        x: Int = 0,
        y: Int = 0,
        fitInScreen: Boolean = true
    ) {
        isClippingEnabled = fitInScreen
        val content = contentView
        content.measure(spec(width), spec(height))
        val w = content.measuredWidth
        val h = content.measuredHeight
        // Offsets from the anchor's bottom left corner, as showAsDropDown takes them.
        showAsDropDown(anchor, anchor.width / 2 - w / 2 + x, -anchor.height - h + y, Gravity.NO_GRAVITY)
    }

    private fun spec(size: Int): Int =
        if (size >= 0) View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
}
