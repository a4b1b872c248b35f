/*
 * Base type for the opened and closed tutorial dialog states.
 */
package ua.ralsalia.speechway.view.screen.library

sealed class TutorialDialogState
