/*
 * Tutorial dialog state used when the dialog is open.
 */
package ua.ralsalia.speechway.view.screen.library

object OpenedTutorialDialogState : TutorialDialogState()
