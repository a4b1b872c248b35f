// Stand-in for the Play Billing library 4.x SkuDetails, written for this app (the store is not reachable here).
// Details exist only where a test puts them into BillingStandInStore.
package com.android.billingclient.api

class SkuDetails(val sku: String, val type: String, val title: String, val price: String)
