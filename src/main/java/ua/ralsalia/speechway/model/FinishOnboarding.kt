/*
 * Singleton onboarding event signalling that the onboarding flow should finish.
 */
package ua.ralsalia.speechway.model

object FinishOnboarding: OnboardingEventType()
