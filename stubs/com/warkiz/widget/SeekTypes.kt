// Stand-in for warkiz IndicatorSeekBar 2.x (com.warkiz.widget, not served), written for this app:
// the listener, its event and the indicator / tick mark kinds.
package com.warkiz.widget

interface OnSeekChangeListener {
    fun onSeeking(seekParams: SeekParams)
    fun onStartTrackingTouch(seekBar: IndicatorSeekBar)
    fun onStopTrackingTouch(seekBar: IndicatorSeekBar)
}

/** One progress change: [progress] is [progressFloat] rounded. */
class SeekParams(
    val progress: Int,
    val progressFloat: Float
)

/** How the value indicator over the thumb is drawn. */
object IndicatorType {
    const val CIRCULAR_BUBBLE = 1
    const val ROUNDED_RECTANGLE = 2
}

/** How tick marks are drawn. */
object TickMarkType {
    const val OVAL = 1
}
