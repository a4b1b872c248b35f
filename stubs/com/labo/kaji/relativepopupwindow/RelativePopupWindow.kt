// Stand-in for RelativePopupWindow (com.labo.kaji.relativepopupwindow, not served), written for
// this app: a PopupWindow shown at a position relative to an anchor view.
package com.labo.kaji.relativepopupwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

open class RelativePopupWindow(context: Context) : PopupWindow(context) {

    object VerticalPosition {
        const val CENTER = 0
        const val ABOVE = 1
        const val BELOW = 2
        const val ALIGN_TOP = 3
        const val ALIGN_BOTTOM = 4
    }

    object HorizontalPosition {
        const val CENTER = 0
        const val LEFT = 1
        const val RIGHT = 2
        const val ALIGN_LEFT = 3
        const val ALIGN_RIGHT = 4
    }

    /**
     * Shows the popup placed by [vertPos] and [horizPos] (VerticalPosition / HorizontalPosition)
     * against [anchor], moved by [x] and [y]; [fitInScreen] keeps it inside the screen.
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
        val offsetY = when (vertPos) {
            VerticalPosition.ABOVE -> -anchor.height - h
            VerticalPosition.ALIGN_BOTTOM -> -h
            VerticalPosition.ALIGN_TOP -> -anchor.height
            VerticalPosition.BELOW -> 0
            else -> -anchor.height / 2 - h / 2
        }
        val offsetX = when (horizPos) {
            HorizontalPosition.LEFT -> -w
            HorizontalPosition.ALIGN_RIGHT -> anchor.width - w
            HorizontalPosition.ALIGN_LEFT -> 0
            HorizontalPosition.RIGHT -> anchor.width
            else -> anchor.width / 2 - w / 2
        }
        showAsDropDown(anchor, offsetX + x, offsetY + y, Gravity.NO_GRAVITY)
    }

    private fun spec(size: Int): Int =
        if (size >= 0) View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
}
