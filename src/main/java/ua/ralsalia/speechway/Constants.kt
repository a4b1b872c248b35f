package ua.ralsalia.speechway

/**
 * Product IDs for the monthly and twelve-month premium subscriptions.
 */
class Constants {
    companion object {
        const val SUBS_PREMIUM_MONTHLY_SKU = "sub_premium_1m"
        const val SUBS_PREMIUM_ANNUALY_SKU = "sub_premium_12m"
    }
}
