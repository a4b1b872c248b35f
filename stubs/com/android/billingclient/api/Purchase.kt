// Stand-in for the Play Billing library 4.x Purchase (with the single-SKU `sku` this app reads), written for this
// app (the store is not reachable here). Purchases exist only where a test puts them into BillingStandInStore.
package com.android.billingclient.api

class Purchase(
    val sku: String,
    val purchaseToken: String,
    val purchaseTime: Long,
    val purchaseState: Int = PurchaseState.PURCHASED,
    val isAcknowledged: Boolean = false,
    val isAutoRenewing: Boolean = false,
    /** Which of the store's lists (BillingClient.SkuType) the purchase is queried under. */
    val skuType: String = BillingClient.SkuType.INAPP
) {

    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?) {
        val responseCode get() = billingResult.responseCode
    }
}
