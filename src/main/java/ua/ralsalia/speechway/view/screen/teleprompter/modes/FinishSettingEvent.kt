package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * Finish setting event
 */
object FinishSettingEvent
