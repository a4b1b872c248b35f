/*
 * Creates the marquee's closing row: an empty, full-width FrameLayout one pixel high, held by an
 * EndingViewHolder.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import org.jetbrains.anko.matchParent

class EndingViewHolder(view: View) : MarqueeItemViewHolder(view) {

    companion object {

        fun newInstance(context: Context): EndingViewHolder {
            val view = FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    matchParent,
                    1
                )
            }
            return EndingViewHolder(view)
        }
    }
}
