/*
 * Carries the subscription sku the settings screen should open in Google Play.
 */
package ua.ralsalia.speechway.view.screen.settings

@JvmInline
value class OpenSubscriptionEvent(val sku: String)
