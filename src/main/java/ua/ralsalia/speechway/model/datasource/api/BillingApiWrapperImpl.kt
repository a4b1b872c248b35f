/*
 * Wraps the Play Billing client for a fixed list of in-app SKUs and passes its events to
 * registered BillingCallback listeners. startConnection must come first. Once setup reports OK,
 * product details are fetched into skuDetailsMap and owned purchases are refreshed. Purchase
 * updates reach the callbacks first, and then purchased but unacknowledged items are acknowledged.
 * initPurchase only launches a flow for SKUs whose details that earlier query returned.
 */
package ua.ralsalia.speechway.model.datasource.api

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import org.jetbrains.anko.AnkoLogger

class BillingApiWrapperImpl(context: Context) : BillingApiWrapper, AnkoLogger {
    /**
     * Listeners told of every billing event. Most notifications iterate this list directly, so a
     * callback should not add or remove callbacks from inside them. Only refreshPurchases iterates
     * a copy.
     */
    val callbacks: MutableList<BillingCallback> = ArrayList()

    /**
     * Latest product details keyed by SKU. It is replaced as a whole on each successful details
     * query and read by purchaseInAppProduct.
     */
    private val skuDetailsMap = mutableMapOf<String, SkuDetails>()

    /**
     * Lazy because purchasesUpdatedListener is declared further down. An eager initializer would
     * run before that field is set and would register null. The client is built on first use,
     * normally in startConnection.
     */
    private val billingClient by lazy {
        BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(purchasesUpdatedListener)
            .build()
    }

    private val params =
        SkuDetailsParams
            .newBuilder()
            .setSkusList(listOf(EARLY_BIRD_PREMIUM, LOOK_AND_FEEL_FEATURES, REMOTE_CONTROL_FEATURES, LOOK_AND_FEEL_AND_REMOTE_CONTROL_FEATURES))
            .setType(BillingClient.SkuType.INAPP)
            .build()

    /**
     * Each read returns a fresh list, so later map changes do not show up in a list a caller
     * already holds.
     */
    override val skuDetails
        get() = skuDetailsMap.values.toList()

    private val purchasesUpdatedListener = object : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(result: BillingResult, items: List<Purchase>?) {
            val responseCode = result.responseCode
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                callbacks.forEach { it.onPurchasesUpdatedError(result.responseCode) }
            } else {
                callbacks.forEach { it.onPurchaseUpdated(items) }
                // Runs after the callbacks have seen the items. The filter inside skips pending
                // and already acknowledged purchases.
                acknowledgePurchasesIfNeeded(items)
            }
        }
    }

    private val billingClientStateListener = object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            callbacks.forEach { it.onServiceDisconnected() }
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            // A setup result other than OK queries nothing and notifies no callback.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                queryInAppProductUpdates()
                refreshPurchases()
            }
        }
    }

    override fun addBillingCallback(callback: BillingCallback) {
        callbacks += callback
    }

    override fun removeBillingCallback(callback: BillingCallback) {
        callbacks -= callback
    }

    /**
     * Sends one acknowledge request per purchased, unacknowledged item. A null list, or one with
     * nothing left after filtering, sends nothing. Results go to
     * acknowledgePurchaseResponseListener.
     */
    private fun acknowledgePurchasesIfNeeded(purchases: List<Purchase>?) {
        purchases
            ?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }
            ?.map {
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken)
            }
            ?.forEach {
                billingClient.acknowledgePurchase(it.build(), acknowledgePurchaseResponseListener)
            }
    }

    /**
     * Issues one asynchronous consume per purchase token, whatever the purchase state. Consumed
     * items can be bought again.
     */
    private fun consumePurchases(purchases: List<Purchase>?) {
        purchases?.map { purchase ->
            val consumeParams =
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

            billingClient.consumeAsync(consumeParams, object : ConsumeResponseListener {
                override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
                }
            })
        }
    }

    private val acknowledgePurchaseResponseListener = object : AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        }
    }

    /**
     * Synchronous lookup of owned in-app purchases, shared by refreshPurchases and
     * consumeAllPurchases.
     */
    private fun getAllPurchases(): Purchase.PurchasesResult {
        return billingClient.queryPurchases(BillingClient.SkuType.INAPP)
    }

    private fun queryInAppProductUpdates() {
        billingClient.querySkuDetailsAsync(params) { result, mutableList ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && mutableList != null) {
                // The map is cleared before refilling, so SKUs missing from the latest answer stop
                // being purchasable. A failed or null answer keeps the old map.
                skuDetailsMap.clear()
                skuDetailsMap.putAll(mutableList.map { it.sku to it })
                callbacks.forEach {
                    it.onSkuDetailsUpdated(skuDetails)
                }
            }
        }
    }

    override fun refreshPurchases() {
        val purchases = getAllPurchases()
        callbacks.toList().forEach {
            // purchasesList may be null, and callbacks receive it as is. A copy is walked, since a
            // one-shot callback removes itself while it runs.
            it.onPurchasesRefreshed(purchases.purchasesList)
        }
    }

    private fun purchaseInAppProduct(activity: Activity, productSku: String) {
        // With no fetched details for the SKU, result stays null and callbacks get
        // onProductAvailabilityError instead of a billing flow.
        val result = skuDetailsMap[productSku]
            ?.let {
                val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(it).build()
                billingClient.launchBillingFlow(activity, billingFlowParams)
            }
        if (result == null) callbacks.forEach { it.onProductAvailabilityError(productSku) }
    }

    override fun startConnection() {
        billingClient.startConnection(billingClientStateListener)
    }

    override fun endConnection() {
        billingClient.endConnection()
    }

    override fun consumeAllPurchases() {
        getAllPurchases().purchasesList?.also { consumePurchases(it) }
    }

    override fun initPurchase(activity: Activity, sku: String) {
        purchaseInAppProduct(activity, sku)
    }
}
