/*
 * Closed set of three singleton tutorial events, so a when over them can be exhaustive.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

sealed class TutorialEvent {
    object Start : TutorialEvent()
    object Finish : TutorialEvent()
    object Next : TutorialEvent()
}
