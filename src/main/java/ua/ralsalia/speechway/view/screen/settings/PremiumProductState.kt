/*
 * Describes a premium subscription for the settings summary: store title, price, purchase time.
 */
package ua.ralsalia.speechway.view.screen.settings

data class PremiumProductState(val title: String, val price: String, val date: Long)
