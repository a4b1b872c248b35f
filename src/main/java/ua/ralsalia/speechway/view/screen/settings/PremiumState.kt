/*
 * Wraps whether premium is active; the premium entry is shown only when true.
 */
package ua.ralsalia.speechway.view.screen.settings

@JvmInline
value class PremiumState(val isActive: Boolean)
