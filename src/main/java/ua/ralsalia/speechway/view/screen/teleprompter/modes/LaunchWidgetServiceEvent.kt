package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * Launch widget service event
 */
object LaunchWidgetServiceEvent
