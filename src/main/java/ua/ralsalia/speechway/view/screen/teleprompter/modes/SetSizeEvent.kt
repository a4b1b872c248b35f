package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * SetSizeEvent
 *
 * @property size Int - the size that should be set
 */
@JvmInline
value class SetSizeEvent(val size: Int)
