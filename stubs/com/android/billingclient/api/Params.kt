// Stand-in for the Play Billing library 4.x request parameters (SkuDetailsParams, AcknowledgePurchaseParams,
// ConsumeParams, BillingFlowParams), written for this app (the store is not reachable here).
package com.android.billingclient.api

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String) {

    class Builder internal constructor() {
        private var skusList: List<String> = emptyList()
        private var skuType = BillingClient.SkuType.INAPP

        fun setSkusList(skusList: List<String>) = apply { this.skusList = skusList.toList() }

        fun setType(type: String) = apply { skuType = type }

        fun build() = SkuDetailsParams(skusList, skuType)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {

    class Builder internal constructor() {
        private var purchaseToken = ""

        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }

        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {

    class Builder internal constructor() {
        private var purchaseToken = ""

        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }

        fun build() = ConsumeParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/**
 * The product to buy and, for a switch between plans, the SKU and purchase token of the plan it replaces.
 */
class BillingFlowParams private constructor(val skuDetails: SkuDetails?, val oldSku: String?, val oldSkuPurchaseToken: String?) {

    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null
        private var oldSku: String? = null
        private var oldSkuPurchaseToken: String? = null

        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }

        fun setOldSku(oldSku: String, purchaseToken: String) = apply {
            this.oldSku = oldSku
            oldSkuPurchaseToken = purchaseToken
        }

        fun build() = BillingFlowParams(skuDetails, oldSku, oldSkuPurchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
