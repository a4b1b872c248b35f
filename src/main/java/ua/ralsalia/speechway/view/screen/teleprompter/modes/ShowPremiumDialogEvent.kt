package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * Show premium dialog event
 */
object ShowPremiumDialogEvent
