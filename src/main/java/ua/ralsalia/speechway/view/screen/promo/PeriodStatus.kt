/*
 * Wraps an Int status; the type checker keeps it apart from BuyStatus despite the same
 * representation.
 */
package ua.ralsalia.speechway.view.screen.promo

@JvmInline
value class PeriodStatus(val value: Int)
