package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * IndicatorLineHeightState
 *
 * @property lineHeight Int - value of the indicator line height
 */
@JvmInline
value class IndicatorLineHeightState(
    val lineHeight: Int,
)
