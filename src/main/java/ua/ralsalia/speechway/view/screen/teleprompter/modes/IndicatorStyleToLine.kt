/*
 * Makes the line visible for the HAIRLINE and WIDE_LINE styles and hidden for every other style
 * name.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import ua.ralsalia.speechway.IndicatorStyle

class IndicatorStyleToLine : (String) -> VisibleState {
    override fun invoke(input: String) = VisibleState(
        IndicatorStyle.valueOf(input).let {
            it == IndicatorStyle.HAIRLINE ||
                    it == IndicatorStyle.WIDE_LINE
        }
    )
}
