package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * EnabledState
 *
 * @property isEnabled Boolean - value indicating whether something is enabled
 */
@JvmInline
value class EnabledState(
    val isEnabled: Boolean,
)
