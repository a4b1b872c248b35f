package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * IndicatorState
 *
 * @property height Int - value of the indicator height
 * @property verticalPosition Int - value of the indicator vertical position
 */
data class IndicatorState(
    val height: Int,
    val verticalPosition: Int
)
