/*
 * Gives a String price its own type, compiled to a plain String where possible.
 */
package ua.ralsalia.speechway.view.screen.promo

@JvmInline
value class PeriodPrice(val value: String)
