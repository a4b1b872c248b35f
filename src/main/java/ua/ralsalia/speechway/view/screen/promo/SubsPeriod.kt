/*
 * Wraps a subscription product id and tells whether it is the monthly or annual one.
 */
package ua.ralsalia.speechway.view.screen.promo

import kotlin.jvm.JvmInline

@JvmInline
value class SubsPeriod(val value: String) {
    val isMonthly: Boolean get() = value == "sub_premium_1m"
    val isAnnual: Boolean get() = value == "sub_premium_12m"
}
