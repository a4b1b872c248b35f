// Part of the Play Billing stand-in written for this app: the store that the stand-in BillingClient answers from.
// Empty, that is unpaid, by default. Only tests (src/test) fill it; the app's own code never touches it.
package com.android.billingclient.api

import java.util.concurrent.CopyOnWriteArrayList

object BillingStandInStore {
    /** The products the store offers; querySkuDetailsAsync answers only from these. */
    val skuDetails: MutableList<SkuDetails> = CopyOnWriteArrayList()

    /** The purchases the store holds for the user; queryPurchases answers only from these. */
    val purchases: MutableList<Purchase> = CopyOnWriteArrayList()

    /** Back to the unpaid default. */
    fun clear() {
        skuDetails.clear()
        purchases.clear()
    }

    internal fun acknowledge(purchaseToken: String): Int {
        val index = purchases.indexOfFirst { it.purchaseToken == purchaseToken }
        if (index < 0) return BillingClient.BillingResponseCode.ITEM_NOT_OWNED
        purchases[index] = with(purchases[index]) {
            Purchase(sku, purchaseToken, purchaseTime, purchaseState, true, isAutoRenewing, skuType)
        }
        return BillingClient.BillingResponseCode.OK
    }

    internal fun consume(purchaseToken: String): Int =
        if (purchases.removeIf { it.purchaseToken == purchaseToken }) BillingClient.BillingResponseCode.OK
        else BillingClient.BillingResponseCode.ITEM_NOT_OWNED
}
