package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * IndicatorLineHeightState
 *
 * @property value Int - value of the indicator line height
 */
@JvmInline
value class IndicatorLineHeightState(
    val value: Int,
)
