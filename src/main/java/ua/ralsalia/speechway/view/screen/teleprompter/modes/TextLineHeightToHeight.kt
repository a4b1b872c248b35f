/*
 * Rounds any numeric line height to the nearest Int, so 23.6 gives 24.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import kotlin.math.roundToInt

class TextLineHeightToHeight : (Number) -> IndicatorHeightState {
    override fun invoke(input: Number) =
        IndicatorHeightState(input.toFloat().roundToInt())
}
