/*
 * Supplies the settings screen with premium and tutorial state taken from AppRepository and
 * BillingClientLifecycle. Premium visibility is mapped from the repository flag. The product
 * summary combines sku details and purchases from the billing component. A premium click picks
 * which subscription sku to send to the view as an Event. The tutorial switch is the inverse of
 * the repository's tutorialsShown flag in both directions.
 */
package ua.ralsalia.speechway.view.screen.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.view.component.BillingClientLifecycle

class SettingsContentViewModel(
    val appRepository: AppRepository,
    val billingClientLifecycle: BillingClientLifecycle
) : ViewModel() {

    val premiumState: LiveData<PremiumState> =
        appRepository.isPremiumLiveData.map { PremiumState(it) }

    private val _openGooglePlaySubscriptionEvent = MutableLiveData<Event<OpenSubscriptionEvent>>()
    val openGooglePlaySubscriptionEvent = _openGooglePlaySubscriptionEvent

    /**
     * Read once at construction, so later changes to the repository flag are not reflected here.
     */
    val showTutorialState: Boolean = !appRepository.tutorialsShown

    /**
     * Each call builds an independent mediator with its own captured locals, and it emits nothing
     * until both sources have delivered non-null values.
     */
    fun getPremiumProductState(): MediatorLiveData<PremiumProductState> {
        val result = MediatorLiveData<PremiumProductState>()

        var purchases: List<Purchase>? = null
        var skusWithSkuDetails: Map<String, SkuDetails>? = null

        // Emits once both the sku details and the purchases are known
        fun tryEmit() {
            if (purchases != null && skusWithSkuDetails != null) {

                // Keeps only the two premium skus, in the map's iteration order.
                val premiumSkuDetails = skusWithSkuDetails!!.toList()
                    .filter { it.first == "sub_premium_1m" || it.first == "sub_premium_12m" }

                // Pairs each premium sku with the first purchase of that sku; skus with no
                // purchase are dropped.
                val purchasesWithDetails = premiumSkuDetails
                    .mapNotNull { (sku, skuDetails) ->
                        purchases!!.firstOrNull { it.sku == sku }?.let { it to skuDetails }
                    }

                val items = purchasesWithDetails.map { pair ->
                    val (purchase, skuDetails) = pair
                    PremiumProductState(
                        title = skuDetails.title,
                        price = skuDetails.price,
                        date = purchase.purchaseTime
                    )
                }

                // The first match wins, and no match emits null. For example, if details exist for
                // both skus but only sub_premium_12m was bought, the single item uses the 12m
                // details with that purchase's time.
                result.value = items.firstOrNull()

            }
        }

        // Both sources call the same tryEmit, so an update from either recomputes from the latest
        // values of both.
        result.addSource(billingClientLifecycle.skusWithSkuDetails) {
            skusWithSkuDetails = it
            tryEmit()
        }

        result.addSource(billingClientLifecycle.purchases) {
            purchases = it
            tryEmit()
        }

        return result
    }

    fun onPremiumPreferenceClick() {
        val monthSubscription = purchaseForSku(billingClientLifecycle.purchases.value, "sub_premium_1m")
        val yearSubscription = purchaseForSku(billingClientLifecycle.purchases.value, "sub_premium_12m")

        // The monthly sku is checked first, so it is sent when both are purchased; with neither,
        // no event is sent.
        when {
            monthSubscription != null -> {
                _openGooglePlaySubscriptionEvent.value = Event(OpenSubscriptionEvent("sub_premium_1m"))
            }
            yearSubscription != null -> {
                _openGooglePlaySubscriptionEvent.value = Event(OpenSubscriptionEvent("sub_premium_12m"))
            }
        }
    }

    private fun purchaseForSku(
        purchases: List<Purchase>?,
        sku: String
    ): Purchase? {
        // A null list yields null; otherwise the result is the first purchase whose sku matches.
        purchases?.also {
            return it.firstOrNull { it.sku == sku }
        }

        return null
    }

    fun onTutorialStateChanged(newValue: Boolean) {
        // A checked switch means tutorials should show, so the stored flag is its negation.
        appRepository.tutorialsShown = !newValue
    }
}
