package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * IndicatorHeightState
 *
 * @property value Int - value of the indicator height
 */
@JvmInline
value class IndicatorHeightState(
    val value: Int,
)
