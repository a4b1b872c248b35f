package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * ShownState
 *
 * @property isShown Boolean - value indicating whether something is shown
 */
@JvmInline
value class ShownState(val isShown: Boolean)
