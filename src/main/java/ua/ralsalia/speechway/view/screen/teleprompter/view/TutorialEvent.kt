/*
 * Marks the start and the finish of a tutorial as two singleton events.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

sealed class TutorialEvent {
    object Start : TutorialEvent()
    object Finish : TutorialEvent()
}
