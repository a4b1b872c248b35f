package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * IndicatorHeightState
 *
 * @property height Int - value of the indicator height
 */
@JvmInline
value class IndicatorHeightState(
    val height: Int,
)
