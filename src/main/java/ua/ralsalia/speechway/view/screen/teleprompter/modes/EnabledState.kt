package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * EnabledState
 *
 * @property value Boolean - value indicating whether something is enabled
 */
@JvmInline
value class EnabledState(
    val value: Boolean,
)
