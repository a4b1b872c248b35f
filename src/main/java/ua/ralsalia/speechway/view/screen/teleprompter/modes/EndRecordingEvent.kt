package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * End recording event
 */
object EndRecordingEvent
