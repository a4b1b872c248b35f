/*
 * Truncates toward zero, so a padding of 12.9 gives a margin of 12.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

class TopPaddingToMargin : (Number) -> IndicatorTopMarginState {
    override fun invoke(input: Number) =
        IndicatorTopMarginState(input.toInt())
}
