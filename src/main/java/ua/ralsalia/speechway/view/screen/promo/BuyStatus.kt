/*
 * Wraps an Int status in its own type, so it cannot be mixed with plain Ints.
 */
package ua.ralsalia.speechway.view.screen.promo

@JvmInline
value class BuyStatus(val value: Int)
