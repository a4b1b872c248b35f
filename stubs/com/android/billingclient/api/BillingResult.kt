// Stand-in for the Play Billing library 4.x BillingResult, written for this app (the store is not reachable here).
package com.android.billingclient.api

class BillingResult(val responseCode: Int)
