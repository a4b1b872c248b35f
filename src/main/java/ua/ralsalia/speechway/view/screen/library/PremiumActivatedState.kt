/*
 * Wraps the premium flag from AppRepository for the library screen to observe.
 */
package ua.ralsalia.speechway.view.screen.library

data class PremiumActivatedState(val isActivated: Boolean)
