/*
 * Drives a subscription promo screen that offers an annual and a monthly plan, combining the
 * user's plan choice with purchases and SKU details from BillingClientLifecycle. The choice enters
 * through onSelectPeriod into a private LiveData, and a mediator merges it with current purchases
 * to decide which plan is shown as selected. Purchases also feed the per-plan status labels and
 * the buy-button label, while SKU details feed the displayed prices. onBuySubscription turns the
 * selected plan into billing flow parameters handed to the view as an event, and purchase updates
 * coming back become a success-message event.
 */
package ua.ralsalia.speechway.view.screen.promo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.view.component.BillingClientLifecycle

class PromoViewModel(
    private val billingClientLifecycle: BillingClientLifecycle
) : ViewModel() {

    /**
     * Holds the raw user choice and starts on the annual SKU; the screen reads selectedPeriod,
     * which may override this.
     */
    private val _selectedPeriod = MutableLiveData(SubsPeriod("sub_premium_12m"))
    val selectedPeriod: MediatorLiveData<SubsPeriod> by lazy {

        MediatorLiveData<SubsPeriod>().apply {

            // Both stay null until their source first emits, and update does nothing until both
            // are set.
            var period: String? = null
            var purchases: List<Purchase>? = null

            // When exactly one plan is auto-renewing, the other plan gets preselected
            fun update() = period?.let { period ->
                purchases?.let { purchases ->

                    val annualAutoRenewing = purchases.any { it.sku == "sub_premium_12m" && it.isAutoRenewing }
                    val monthlyAutoRenewing = purchases.any { it.sku == "sub_premium_1m" && it.isAutoRenewing }

                    when {

                        annualAutoRenewing && !monthlyAutoRenewing -> {

                            this.value = SubsPeriod("sub_premium_1m")
                        }

                        !annualAutoRenewing && monthlyAutoRenewing -> {

                            this.value = SubsPeriod("sub_premium_12m")
                        }

                        // With neither plan auto-renewing the user's choice is kept; with both
                        // auto-renewing the else branch leaves the value unchanged.
                        !annualAutoRenewing && !monthlyAutoRenewing -> {

                            this.value = SubsPeriod(period)
                        }

                        else -> null
                    }
                }
            }

            addSource(_selectedPeriod) {
                // Stores the SKU string, so update compares plain strings against purchase SKUs.
                period = it?.value
                update()
            }
            addSource(billingClientLifecycle.purchases) {
                purchases = it
                update()
            }
        }
    }

    val startSubsFlowEvent = MutableLiveData<Event<BillingFlowParams>>()
    /**
     * Purchases are read through getContentIfNotHandled; when that yields null or no purchase
     * matches the selected SKU, an Event with null content is emitted instead.
     */
    val processSubsFlowResultEvent: LiveData<Event<SubsFlowResult?>> =
        Transformations.map(billingClientLifecycle.purchaseUpdateEvent) {
            it.getContentIfNotHandled()?.filter { purchase ->
                purchase.sku == _selectedPeriod.value?.value
            }?.map {
                Event(SubsFlowResult(getSuccessSubsMessageRes(_selectedPeriod.value?.value)))
            }?.firstOrNull() ?: Event(null)
        }

    val monthPeriodPrice: LiveData<PeriodPrice?> =
        Transformations.map(billingClientLifecycle.skusWithSkuDetails) { skusWithDetails ->
            skusWithDetails["sub_premium_1m"]?.price?.let { price ->
                PeriodPrice(price)
            }
        }

    val annualPeriodPrice: LiveData<PeriodPrice?> =
        Transformations.map(billingClientLifecycle.skusWithSkuDetails) { skusWithDetails ->
            skusWithDetails["sub_premium_12m"]?.price?.let { price ->
                PeriodPrice(price)
            }
        }

    private fun createPeriodStatus(purchase: Purchase) =
        PeriodStatus(if (purchase.isAutoRenewing) R.string.promo_owned_plan
        else R.string.promo_owned_plan_unsubscribed)

    /**
     * No annual purchase shows promo_save; an owned one shows whether it still auto-renews.
     */
    val annualStatusState: LiveData<PeriodStatus> =
        Transformations.map(billingClientLifecycle.purchases) { purchases ->
            purchases?.filter { it.sku == "sub_premium_12m" }
                ?.map { createPeriodStatus(it) }?.firstOrNull()
                ?: PeriodStatus(R.string.promo_save)
        }

    val monthlyStatusState: LiveData<PeriodStatus> =
        Transformations.map(billingClientLifecycle.purchases) { purchases ->
            purchases?.filter { it.sku == "sub_premium_1m" }
                ?.map { createPeriodStatus(it) }?.firstOrNull()
                ?: PeriodStatus(R.string.empty)
        }

    /**
     * This is a getter, so each read builds a new mediator with its own period and purchases
     * state; an observer should read it once and keep the result.
     */
    val buyStatusState: MediatorLiveData<BuyStatus>
        get() {

            var period: String? = null
            var purchases: List<Purchase>? = null

            fun update() = period?.let { period -> purchases?.let { purchases ->

                val annualSubscription = purchases.purchaseForSku("sub_premium_12m")
                val monthSubscription = purchases.purchaseForSku("sub_premium_1m")

                when {

                    // Example: annual selected, only a monthly purchase present, gives
                    // promo_upgrade_annual_premium; an auto-renewing annual purchase falls to else
                    // and yields null.
                    SubsPeriod(period).isAnnual -> {
                        when {
                            annualSubscription == null && monthSubscription == null -> R.string.promo_get_annual_premium
                            annualSubscription == null && monthSubscription != null -> R.string.promo_upgrade_annual_premium
                            annualSubscription != null && !annualSubscription.isAutoRenewing -> R.string.promo_renew_annual_premium
                            else -> null
                        }
                    }

                    SubsPeriod(period).isMonthly -> {
                        when {
                            annualSubscription == null && monthSubscription == null -> R.string.promo_get_monthly_premium
                            // Monthly selected while only the annual plan is owned gives the
                            // downgrade label; an auto-renewing monthly purchase yields null.
                            annualSubscription != null && monthSubscription == null -> R.string.promo_downgrade_monthly_premium
                            monthSubscription != null && !monthSubscription.isAutoRenewing -> R.string.promo_renew_monthly_premium
                            else -> null
                        }
                    }

                    else -> null
                }
            } }

            return MediatorLiveData<BuyStatus>().apply {
                addSource(selectedPeriod) {
                    period = it?.value
                    // A null update result sets the value to null, so the button label is cleared
                    // when the selected plan needs no action.
                    if (period != null && purchases != null) value = update()?.let { BuyStatus(it) }
                }
                addSource(billingClientLifecycle.purchases) {
                    purchases = it
                    if (period != null && purchases != null) value = update()?.let { BuyStatus(it) }
                }
            }
        }

    fun onSelectPeriod(period: SubsPeriod) {
        _selectedPeriod.value = period
    }

    fun onBuySubscription() {

        // Reads selectedPeriod rather than _selectedPeriod, so a plan preselected from
        // auto-renewal state is the one bought.
        selectedPeriod.value?.value?.let { period ->

            val annualSubscription = billingClientLifecycle.purchases.value.purchaseForSku("sub_premium_12m")
            val monthSubscription = billingClientLifecycle.purchases.value.purchaseForSku("sub_premium_1m")

            // Picks the purchase of the other plan, so buying monthly replaces an owned annual
            // plan and the reverse.
            val currentSubscription = when {
                SubsPeriod(period).isMonthly -> annualSubscription
                SubsPeriod(period).isAnnual -> monthSubscription
                else -> throw IllegalStateException("")
            }

            // Pairs the old SKU with its purchase token; stays null when the other plan is not
            // owned, and then no old SKU is set.
            val oldSku = currentSubscription?.let { it.sku to it.purchaseToken }

            // If SKU details for the plan are not loaded yet, no billing event is raised.
            billingClientLifecycle.skusWithSkuDetails.value?.get(period)?.let { skuDetails ->

                val params = BillingFlowParams.newBuilder()
                    .also {
                        if (oldSku != null) it.setOldSku(oldSku.first, oldSku.second)
                    }
                    .setSkuDetails(skuDetails)
                    .build()

                startSubsFlowEvent.value = Event(params)
            }
        }
    }

    private fun getSuccessSubsMessageRes(period: String?) = when(period) {
        "sub_premium_1m" -> R.string.promo_monthly_success
        "sub_premium_12m" -> R.string.promo_monthly_success
        else -> throw IllegalStateException("This SKU is not supported!")
    }

    /**
     * Returns the first purchase with that SKU, or null when the list is null or has no match.
     */
    private fun List<Purchase>?.purchaseForSku(sku: String) =  this?.firstOrNull { it.sku == sku }
}
