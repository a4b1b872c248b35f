package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * SetSpeedEvent
 *
 * @property value Int - the speed that should be set
 */
@JvmInline
value class SetSpeedEvent(val value: Int)
