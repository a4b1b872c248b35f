/*
 * Sealed base for onboarding events such as FinishOnboarding and page changes.
 */
package ua.ralsalia.speechway.model

sealed class OnboardingEventType
