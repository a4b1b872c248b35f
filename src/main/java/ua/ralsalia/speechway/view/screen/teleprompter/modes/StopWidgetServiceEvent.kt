package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * Stop widget service event
 */
object StopWidgetServiceEvent
