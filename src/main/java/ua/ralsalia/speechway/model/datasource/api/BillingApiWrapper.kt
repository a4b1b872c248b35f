/*
 * Declares the billing layer: SKU id constants, BillingCallback registration, connection start and
 * end, and refreshing, launching and consuming purchases.
 */
package ua.ralsalia.speechway.model.datasource.api

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.SkuDetails

const val EARLY_BIRD_PREMIUM = "early_bird_premium"
const val LOOK_AND_FEEL_FEATURES = "look_and_feel_features"
const val REMOTE_CONTROL_FEATURES = "remote_control_features"
const val LOOK_AND_FEEL_AND_REMOTE_CONTROL_FEATURES = "look_and_feel_and_remote_control_features"

interface BillingApiWrapper {

    val skuDetails: List<SkuDetails>

    fun addBillingCallback(callback: BillingCallback)

    fun removeBillingCallback(callback: BillingCallback)

    fun refreshPurchases()

    fun initPurchase(activity: Activity, sku: String)

    fun startConnection()

    fun endConnection()

    fun consumeAllPurchases()

    companion object {

        // Returns the concrete BillingApiWrapperImpl type rather than the interface, and builds a
        // new instance on every call instead of sharing one.
        fun newInstance(context: Context) = BillingApiWrapperImpl(context)
    }
}
