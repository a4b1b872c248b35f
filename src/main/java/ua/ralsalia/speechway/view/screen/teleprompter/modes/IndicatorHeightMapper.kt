package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

import kotlin.math.roundToInt

class IndicatorHeightMapper : Function<Number, IndicatorHeightState> {
    override fun apply(input: Number) =
        IndicatorHeightState(input.toFloat().roundToInt())
}
