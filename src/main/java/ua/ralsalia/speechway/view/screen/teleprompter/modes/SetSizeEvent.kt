package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * SetSizeEvent
 *
 * @property value Int - the size that should be set
 */
@JvmInline
value class SetSizeEvent(val value: Int)
