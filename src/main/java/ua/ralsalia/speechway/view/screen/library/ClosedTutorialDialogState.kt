/*
 * Tutorial dialog state used when the dialog is closed.
 */
package ua.ralsalia.speechway.view.screen.library

object ClosedTutorialDialogState : TutorialDialogState()
