/*
 * Keeps the billing connection open while the observed lifecycle is started, and offers a one-shot
 * wait for the purchase list.
 */
package ua.ralsalia.speechway.util.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.android.billingclient.api.Purchase

import ua.ralsalia.speechway.model.datasource.api.BillingApiWrapper
import ua.ralsalia.speechway.model.datasource.api.BillingCallback

class ApplicationBillingComponent(
    private val apiWrapper: BillingApiWrapper
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun startConnection() {
        apiWrapper.startConnection()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun endConnection() {
        apiWrapper.endConnection()
    }

    /**
     * Registers a temporary callback that hands the next purchase refresh to function and then
     * removes itself, so function runs at most once. Nothing here requests a refresh; it waits for
     * the wrapper's next onPurchasesRefreshed.
     */
    fun requestCurrentPurchases(function: (List<Purchase>?) -> Unit) {
        val callback = object : BillingCallback {
            override fun onPurchasesRefreshed(purchases: List<Purchase>?) {
                function(purchases)
                apiWrapper.removeBillingCallback(this)
            }
        }
        apiWrapper.addBillingCallback(callback)
    }
}
