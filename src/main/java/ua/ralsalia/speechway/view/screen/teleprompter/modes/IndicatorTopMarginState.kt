package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * IndicatorTopMarginState
 *
 * @property topMargin Int - value of the indicator top margin
 */
@JvmInline
value class IndicatorTopMarginState(
    val topMargin: Int,
)
