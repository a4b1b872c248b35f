package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * ShownState
 *
 * @property value Boolean - value indicating whether something is shown
 */
@JvmInline
value class ShownState(val value: Boolean)
