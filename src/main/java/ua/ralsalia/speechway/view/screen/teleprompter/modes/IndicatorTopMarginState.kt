package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * IndicatorTopMarginState
 *
 * @property value Int - value of the indicator top margin
 */
@JvmInline
value class IndicatorTopMarginState(
    val value: Int,
)
