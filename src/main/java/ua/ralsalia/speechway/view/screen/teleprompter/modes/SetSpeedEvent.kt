package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * SetSpeedEvent
 *
 * @property speed Int - the speed that should be set
 */
@JvmInline
value class SetSpeedEvent(val speed: Int)
