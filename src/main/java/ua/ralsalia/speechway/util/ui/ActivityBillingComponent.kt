/*
 * Binds a screen's billing callback to its lifecycle. On start, the callback is registered with
 * the BillingApiWrapper and immediately given the current SKU details; on stop, it is
 * unregistered.
 */
package ua.ralsalia.speechway.util.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import org.jetbrains.anko.AnkoLogger

import ua.ralsalia.speechway.model.datasource.api.BillingApiWrapper
import ua.ralsalia.speechway.model.datasource.api.BillingCallback

class ActivityBillingComponent(
    private val apiWrapper: BillingApiWrapper
) : LifecycleObserver, AnkoLogger {

    /**
     * Must be set before ON_START to take effect. While it is null, start and stop do nothing.
     */
    var billingCallback: BillingCallback? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun startListeningEvents() {
        billingCallback?.let {
            apiWrapper.addBillingCallback(it)
            it.onSkuDetailsUpdated(apiWrapper.skuDetails)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stopListeningEvents() {
        billingCallback?.let { apiWrapper.removeBillingCallback(it) }
    }

    fun consumeAllPurchases() {
        apiWrapper.consumeAllPurchases()
    }
}
