package ua.ralsalia.speechway.model.datasource.api

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.SkuDetails

interface BillingApiWrapper {

    fun addBillingCallback(callback: BillingCallback)

    fun removeBillingCallback(callback: BillingCallback)

    fun getSkuDetails(): List<SkuDetails>

    fun initPurchase(activity: Activity, sku: String)

    fun startConnection()

    fun refreshPurchases()

    fun consumeAllPurchases()

    fun endConnection()

    companion object {

        // Each call builds a separate BillingApiWrapperImpl, so each instance needs its own
        // startConnection and endConnection calls.
        fun newInstance(context: Context) = BillingApiWrapperImpl(context)
    }
}
