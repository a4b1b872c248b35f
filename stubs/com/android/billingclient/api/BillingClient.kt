// Stand-in for the Play Billing library 4.x BillingClient (com.android.billingclient:billing), written for this app:
// no store can be reached here. It connects at once and answers from BillingStandInStore, which is empty (unpaid)
// unless a test fills it. A purchase flow always ends without a purchase (USER_CANCELED).
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_UNAVAILABLE = 4
        const val ITEM_NOT_OWNED = 8
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun enablePendingPurchases() = this

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun build() = BillingClient(requireNotNull(listener) { "A PurchasesUpdatedListener must be set" })
    }

    @Volatile
    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        onMain { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    fun endConnection() {
        isReady = false
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val details = if (isReady) BillingStandInStore.skuDetails.filter { it.type == params.skuType && it.sku in params.skusList } else null
        onMain { listener.onSkuDetailsResponse(result(), details) }
    }

    fun queryPurchases(skuType: String): Purchase.PurchasesResult =
        Purchase.PurchasesResult(result(), if (isReady) BillingStandInStore.purchases.filter { it.skuType == skuType } else null)

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val code = codeWhenReady { BillingStandInStore.acknowledge(params.purchaseToken) }
        onMain { listener.onAcknowledgePurchaseResponse(BillingResult(code)) }
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val code = codeWhenReady { BillingStandInStore.consume(params.purchaseToken) }
        onMain { listener.onConsumeResponse(BillingResult(code), params.purchaseToken) }
    }

    /**
     * The flow starts only for a product the store offers, and the user never completes it: the listener hears
     * USER_CANCELED with no purchases.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return result()
        if (BillingStandInStore.skuDetails.none { it.sku == params.skuDetails?.sku }) {
            return BillingResult(BillingResponseCode.ITEM_UNAVAILABLE)
        }
        onMain { listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null) }
        return BillingResult(BillingResponseCode.OK)
    }

    private fun result() = BillingResult(if (isReady) BillingResponseCode.OK else BillingResponseCode.SERVICE_DISCONNECTED)

    /** The answer of [store] when connected, else SERVICE_DISCONNECTED without asking it. */
    private fun codeWhenReady(store: () -> Int): Int = if (isReady) store() else BillingResponseCode.SERVICE_DISCONNECTED

    /** Listeners are called on the main thread, at once when the call came from it. */
    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}
