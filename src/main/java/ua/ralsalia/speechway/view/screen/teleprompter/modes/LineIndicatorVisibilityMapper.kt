package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

import ua.ralsalia.speechway.IndicatorStyle

class LineIndicatorVisibilityMapper : Function<String, VisibleState> {
    /**
     * Visible for HAIRLINE and WIDE_LINE, hidden for other styles; an unknown name throws.
     */
    override fun apply(input: String) = VisibleState(
        IndicatorStyle.valueOf(input).let {
            it == IndicatorStyle.HAIRLINE ||
                    it == IndicatorStyle.WIDE_LINE
        }
    )
}
