/*
 * Wraps whether onboarding has been shown, as emitted by the main view model.
 */
package ua.ralsalia.speechway.view.screen.main

data class OnboardingState(
    val isShown: Boolean
)
