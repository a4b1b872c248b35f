/*
 * Popup window that shows a horizontal row of colours from a ColorsAdapter and, on Lollipop and
 * later, opens with a circular reveal centred on the anchor view. The caller's ColorsCallback goes
 * straight into the adapter, so colour picks never pass through the popup itself. The popup's
 * premium flag is forwarded to the same adapter. Showing the popup first places the window through
 * RelativePopupWindow and then starts the reveal.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.labo.kaji.relativepopupwindow.RelativePopupWindow
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoLogger
import ua.ralsalia.speechway.R

class HighlightPopup(context: Context, callback: ColorsCallback) :
    RelativePopupWindow(context), AnkoLogger {

    internal val colorsAdapter = ColorsAdapter(callback)

    /**
     * Each assignment is pushed to the adapter, but the initial false is not, because observable
     * delegates fire only on change.
     */
    var isPremiumBlocked: Boolean by Delegates.observable(false) { _, _, new ->
        colorsAdapter.isPremium = new
    }

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.editor_popup_colors, null)

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true

        // A non-null background is set alongside isOutsideTouchable because PopupWindow on older
        // platform versions dismisses on outside touch only when it has a background.
        setBackgroundDrawable(BitmapDrawable())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Turns off the window's own animation so the circular reveal is the only entry
            // effect.
            animationStyle = 0
        }

        contentView.findViewById<RecyclerView>(R.id.recyclerColors).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = colorsAdapter
        }

    }

    override fun showOnAnchor(
        anchor: View,
        vertPos: Int,
        horizPos: Int,
        x: Int,
        y: Int,
        fitInScreen: Boolean
    ) {
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen)

        // createCircularReveal exists only from API 21, so older devices just show the popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal(anchor)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun circularReveal(anchor: View) {

        contentView.run {
            // Deferred with post so the content is attached and positioned before screen
            // coordinates are read.
            post {

                val contentCoord = IntArray(2)
                contentView.getLocationOnScreen(contentCoord)

                val anchorCoord = IntArray(2)
                anchor.getLocationOnScreen(anchorCoord)

                // The anchor's centre in the content's coordinate space: an anchor at screen x
                // 100, 40 wide, over content at x 60 gives 100 - 60 + 20 = 60.
                val centerX: Int = anchorCoord[0] - contentCoord[0] + anchor.width / 2
                val centerY: Int = anchorCoord[1] - contentCoord[1] + anchor.height / 2
                // Measuring with unspecified specs gives the content's natural size for the radius
                // calculation.
                this.measure(0, 0)
                val startRadius = 0f
                // radius reaching the content corner farthest from the anchor center
                val widthLarger = centerX > this.measuredWidth - centerX
                val farthestDx = if (widthLarger) centerX else this.measuredWidth - centerX
                val heightLarger = centerY > this.measuredHeight - centerY
                val farthestDy = if (heightLarger) centerY else this.measuredHeight - centerY
                // With width 200, centerX 60, height 48 and centerY 20, dx = 140 and dy = 28, so
                // endRadius = hypot(140, 28) ≈ 142.8.
                val endRadius = Math.hypot(farthestDx.toDouble(), farthestDy.toDouble()).toFloat()
                val anim: Animator = ViewAnimationUtils.createCircularReveal(
                    this,
                    centerX,
                    centerY,
                    startRadius,
                    endRadius
                )
                anim.duration = 150
                anim.start()
            }

        }
    }
}
