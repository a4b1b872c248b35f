/*
 * Onboarding event carrying a page position, compared by identity rather than value.
 */
package ua.ralsalia.speechway.model

class NextOnboardingPageEventType(val position: Int): OnboardingEventType()
