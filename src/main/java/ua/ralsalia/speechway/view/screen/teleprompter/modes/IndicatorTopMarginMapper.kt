package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

class IndicatorTopMarginMapper : Function<Number, IndicatorTopMarginState> {
    override fun apply(input: Number) =
        IndicatorTopMarginState(input.toInt())
}
