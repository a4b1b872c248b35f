/*
 * Listener for billing events. Every method has an empty default body, so implementers override
 * only the events they need.
 */
package ua.ralsalia.speechway.model.datasource.api

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

interface BillingCallback {
    fun onProductAvailabilityError(sku: String)  {}
    fun onPurchaseUpdated(purchases: List<Purchase>?) {}
    fun onPurchasesUpdatedError(responseCode: Int) {}
    fun onPurchasesRefreshed(purchases: List<Purchase>?) {}
    fun onSkuDetailsUpdated(skuDetails: List<SkuDetails>) {}
    fun onServiceDisconnected() {}
}
