// Stand-in for warkiz IndicatorSeekBar 2.x (com.warkiz.widget, not served), written for this app:
// the container a seek bar built in code is placed into.
package com.warkiz.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

class IndicatorStayLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /** Puts [seekBar] into this layout, full width, taking it out of any earlier parent. */
    fun attachTo(seekBar: IndicatorSeekBar) {
        (seekBar.parent as? ViewGroup)?.removeView(seekBar)
        seekBar.alwaysShowIndicator = true
        addView(seekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
