/*
 * Tracks the premium subscriptions through the Play Billing client, driven by its owner's
 * lifecycle. ON_CREATE builds the client once and connects it. A successful setup queries the plan
 * details and the owned subscriptions, and each successful purchase update queries the owned ones
 * again. processPurchases then publishes the list, stores through PrefsDataSource whether any
 * listed plan is purchased, and acknowledges purchases not yet acknowledged. Results arrive in
 * billing callbacks, so the LiveData values are posted rather than set.
 */
package ua.ralsalia.speechway.view.component

import android.app.Activity
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import ua.ralsalia.speechway.model.datasource.prefs.PrefsDataSource
import ua.ralsalia.speechway.util.Event

/**
 * The premium subscriptions: connects to billing while its owner lives, loads the plans' details
 * and the owned subscriptions, and keeps the premium-activated flag in step with them.
 */
class BillingClientLifecycle private constructor(
    private val application: Application,
    private val prefsDataSource: PrefsDataSource
) : LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * The owned subscriptions from the last successful query; it stays null until one succeeds.
     */
    private val _purchases = MutableLiveData<List<Purchase>?>()
    val purchases: LiveData<List<Purchase>?> = _purchases

    /**
     * Posted for each successful purchase update with only that update's purchases, before the
     * full owned list is queried again.
     */
    private val _purchaseUpdateEvent = MutableLiveData<Event<List<Purchase>>>()
    val purchaseUpdateEvent: LiveData<Event<List<Purchase>>> = _purchaseUpdateEvent

    /**
     * Plan details keyed by SKU, for example "sub_premium_1m" to its SkuDetails; a SKU that
     * billing does not return is absent from the map.
     */
    private val _skusWithSkuDetails = MutableLiveData<Map<String, SkuDetails>>()
    val skusWithSkuDetails: LiveData<Map<String, SkuDetails>> = _skusWithSkuDetails

    private var billingClient: BillingClient? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        // An existing client is reused, so a repeated ON_CREATE does not build a second client.
        val client = billingClient ?: BillingClient.newBuilder(application)
            .setListener(this)
            .enablePendingPurchases()
            .build()
            .also { billingClient = it }
        // Connects only when the client is not ready; the flow continues in
        // onBillingSetupFinished.
        if (!client.isReady) client.startConnection(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        billingClient?.takeIf { it.isReady }?.endConnection()
    }

    /**
     * Only an OK setup triggers the queries; on any other response nothing is loaded and the
     * LiveData keep their previous values.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails()
            queryPurchases()
        }
    }

    /**
     * A lost connection is not retried here; create() connects again only when it runs next and
     * finds the client not ready.
     */
    override fun onBillingServiceDisconnected() {}

    private fun querySkuDetails() {
        val params = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.SUBS)
            .setSkusList(SUBSCRIPTION_SKUS)
            .build()
        // The callback comes from billing, hence postValue; a failed query leaves the previous map
        // in place.
        billingClient?.querySkuDetailsAsync(params) { result, details ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                _skusWithSkuDetails.postValue(details.orEmpty().associateBy { it.sku })
            }
        }
    }

    private fun queryPurchases() {
        // Without a client there is nothing to query, so the method returns at once.
        val result = billingClient?.queryPurchases(BillingClient.SkuType.SUBS) ?: return
        // A failed query changes neither the published purchases nor the premium flag.
        if (result.responseCode == BillingClient.BillingResponseCode.OK) processPurchases(result.purchasesList.orEmpty())
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A cancelled or failed purchase, or an OK result with null purchases, changes nothing.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            _purchaseUpdateEvent.postValue(Event(purchases))
            // The owned list is queried again instead of relying on this update alone, so the
            // premium flag reflects every owned subscription and not just the ones in this update.
            queryPurchases()
        }
    }

    private fun processPurchases(purchases: List<Purchase>) {
        _purchases.postValue(purchases)
        // Premium is on if any purchase is of a listed SKU and in the PURCHASED state; an empty
        // list, or only pending purchases, turns it off.
        prefsDataSource.setIsPremiumActivated(purchases.any {
            it.sku in SUBSCRIPTION_SKUS && it.purchaseState == Purchase.PurchaseState.PURCHASED
        })
        // Each purchased but unacknowledged purchase is acknowledged, and the result is ignored.
        // One still unacknowledged passes this filter again whenever purchases are processed
        // again.
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }.forEach {
            billingClient?.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()
            ) {}
        }
    }

    /**
     * Returns billing's response code, or SERVICE_DISCONNECTED when no client has been built yet.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int =
        billingClient?.launchBillingFlow(activity, params)?.responseCode ?: BillingClient.BillingResponseCode.SERVICE_DISCONNECTED

    companion object {
        val SUBSCRIPTION_SKUS = listOf("sub_premium_1m", "sub_premium_12m")

        /**
         * Builds a new instance on each call. create() and destroy() run only after the caller
         * registers it as an observer of a lifecycle.
         */
        fun getInstance(application: Application, prefsDataSource: PrefsDataSource) =
            BillingClientLifecycle(application, prefsDataSource)
    }
}
