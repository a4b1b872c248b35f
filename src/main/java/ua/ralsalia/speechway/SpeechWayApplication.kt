/*
 * Application setup that asks the billing component for current purchases and stores their SKUs in
 * private shared preferences, attaches that component to the process lifecycle, turns on crash and
 * performance reporting only when a default-preferences flag is true, and starts Koin last. The
 * billing wrapper and component are lazy, and onCreate's first use of billingComponent creates
 * both.
 */
package ua.ralsalia.speechway

import android.content.Context
import android.preference.PreferenceManager
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.android.billingclient.api.Purchase
import com.crashlytics.android.Crashlytics
import com.google.firebase.perf.FirebasePerformance
import io.fabric.sdk.android.Fabric
import org.koin.android.ext.android.startKoin
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.api.BillingApiWrapper
import ua.ralsalia.speechway.model.datasource.api.BillingApiWrapperImpl
import ua.ralsalia.speechway.model.datasource.prefs.KEY_REPORTING_ENABLED
import ua.ralsalia.speechway.util.ui.ApplicationBillingComponent

class SpeechWayApplication : MultiDexApplication(), LifecycleObserver {

    internal val billingApiWrapper: BillingApiWrapperImpl by lazy { BillingApiWrapper.newInstance(this) }

    private val billingComponent: ApplicationBillingComponent by lazy {
        ApplicationBillingComponent(billingApiWrapper)
    }

    /**
     * The lazy holds a function rather than a module, so ArchModule(this) runs only when Koin
     * calls it while loading modules.
     */
    private val archModule: () -> ModuleDefinition by lazy { { ArchModule(this) } }

    override fun onCreate() {
        super.onCreate()
        // Store the SKUs of the current purchases
        billingComponent.requestCurrentPurchases { purchases: List<Purchase>? ->
            val purchasedItems: Set<String> = purchases?.map { it.sku }?.toSet() ?: emptySet()
            getSharedPreferences("appSharedPreferences-1", Context.MODE_PRIVATE).edit()
                .putStringSet("key-purchased-items", purchasedItems)
                .apply()
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(billingComponent)

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Reporting defaults to off when the key has never been written.
        if (preferences.getBoolean(KEY_REPORTING_ENABLED, false)) {
            Fabric.with(applicationContext, Crashlytics())
            FirebasePerformance.getInstance().isPerformanceCollectionEnabled = true
        }
        startKoin(this, listOf(archModule))
    }
}
