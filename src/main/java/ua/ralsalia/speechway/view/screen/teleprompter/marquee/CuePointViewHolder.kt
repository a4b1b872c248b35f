/*
 * Builds the marquee's cue-point row: newInstance creates a full-width white FrameLayout, sets its
 * height from a dimension resource, and wraps it in a CuePointViewHolder.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import org.jetbrains.anko.matchParent

import ua.ralsalia.speechway.R

class CuePointViewHolder(view: View) : MarqueeItemViewHolder(view) {

    companion object {

        fun newInstance(context: Context): CuePointViewHolder {
            val view = FrameLayout(context).apply {
                // getDimensionPixelSize turns the dimension into a whole number of pixels, so the
                // row height is an integer.
                layoutParams = ViewGroup.LayoutParams(
                    matchParent,
                    context.resources.getDimensionPixelSize(R.dimen.marquee_cue_point_height)
                )
                setBackgroundColor(Color.WHITE)
            }
            return CuePointViewHolder(view)
        }
    }
}
