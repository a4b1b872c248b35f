/*
 * Robolectric tests of the premium subscription: the promo dialog, the premium drawer entry and
 * the rows of the settings screen. Each test fills BillingStandInStore with SKU details and, where
 * needed, purchases before startOnLibrary, because whether the user is a subscriber decides what
 * the drawer and the dialog show from the start. The @After hook clears that store so its contents
 * do not carry into the next test. The promo and promoText helpers read the dialog found by its
 * "promoDialog" tag, and settingsRow finds a preference row by title. Assertions cover dialog
 * views, the BillingFlowParams handed to billing, AppRepository flags and started intents.
 */
package ua.ralsalia.speechway.view.screen.promo

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingStandInStore
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.android.material.card.MaterialCardView
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ua.ralsalia.speechway.AppDriver
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.koin
import ua.ralsalia.speechway.startOnLibrary
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.util.navigation.FragmentNavigation

/** The premium subscription: the promo dialog, the drawer item and the app settings screen. */
@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    /**
     * The application, used for string lookups, default preferences and the shadow that records
     * started activities.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun unpaid() = BillingStandInStore.clear()

    /**
     * A monthly and an annual subscription whose prices and titles the dialog and the settings row
     * are expected to show as written.
     */
    private fun plans() = listOf(
        SkuDetails("sub_premium_1m", BillingClient.SkuType.SUBS, "Monthly premium", "$1.99"),
        SkuDetails("sub_premium_12m", BillingClient.SkuType.SUBS, "Annual premium", "$14.99")
    )

    /**
     * The cast throws when no fragment has this tag, so every use requires the dialog to be
     * showing.
     */
    private val AppDriver.promo get() = activity.supportFragmentManager.findFragmentByTag("promoDialog") as PromoFragment

    private fun AppDriver.promoText(id: Int) = promo.requireView().findViewById<TextView>(id).text.toString()

    /** The preference row showing this title, as the user taps it. */
    private fun AppDriver.settingsRow(title: Int): View {
        // The settings screen hosts a PreferenceFragmentCompat in contentContainer, and only the
        // attached rows of its list are searched.
        val list = (currentFragment!!.childFragmentManager.findFragmentById(R.id.contentContainer) as PreferenceFragmentCompat).listView
        // The in check matches a row when the title is any one of its texts, so a row that also
        // shows a summary still matches; first throws if no row matches.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { app.getString(title) in texts(it) }
    }

    @Test
    fun unpaidUserBuysTheAnnualPlanFromTheDrawer() {
        // SKU details are added but no purchase, so the user is unpaid.
        BillingStandInStore.skuDetails += plans()
        val app = startOnLibrary()
        assertTrue(app.view<NavigationView>(R.id.navigationView).menu.findItem(R.id.action_premium).isVisible)
        app.drawer(R.id.action_premium)

        assertEquals("$1.99", app.promoText(R.id.textMonthPrice))
        assertEquals("$14.99", app.promoText(R.id.textAnnualPrice))
        assertFalse(app.promo.requireView().findViewById<MaterialCardView>(R.id.cardMonthPeriod).isChecked)
        // For an unpaid user the annual card starts checked and the monthly card unchecked, and
        // the buy button is labelled for the annual plan.
        assertTrue(app.promo.requireView().findViewById<MaterialCardView>(R.id.cardAnnualPeriod).isChecked)
        assertEquals(this.app.getString(R.string.promo_get_annual_premium), app.promoText(R.id.btnBuySubscription))

        app.promo.requireView().findViewById<View>(R.id.btnBuySubscription).performClick()
        app.settle()
        // the flow the dialog handed to billing (the event was handled by the dialog)
        val launched = ViewModelProvider(app.promo)[PromoViewModel::class.java].startSubsFlowEvent.value!!
        // The flow parameters are read through reflection on Event's declared content field rather
        // than through Event's own methods.
        val params = Event::class.java.getDeclaredField("content").apply { isAccessible = true }.get(launched) as BillingFlowParams
        // The annual SKU, checked by default, is the one handed to billing.
        assertEquals("sub_premium_12m", params.skuDetails!!.sku)
        // the stand-in's user never completes the purchase: the dialog stays and nothing is bought
        assertTrue(app.promo.isAdded)
        assertFalse(koin<AppRepository>().isPremium)

        // Back closes the dialog for good
        app.promo.requireDialog().onBackPressed()
        app.settle()
        // After Back the tag no longer resolves, so the dialog was removed and not just hidden.
        assertNull(app.activity.supportFragmentManager.findFragmentByTag("promoDialog"))
    }

    @Test
    fun subscriberSeesTheOwnedPlanAndManagesItFromSettings() {
        BillingStandInStore.skuDetails += plans()
        // An auto-renewing annual purchase makes the user a subscriber before the app starts,
        // which hides the drawer entry checked next.
        BillingStandInStore.purchases += Purchase("sub_premium_12m", "token-12m", 1L, isAutoRenewing = true, skuType = BillingClient.SkuType.SUBS)
        val app = startOnLibrary()
        assertFalse(app.view<NavigationView>(R.id.navigationView).menu.findItem(R.id.action_premium).isVisible)

        // the promo also opens from locked features; for a subscriber it offers the other plan
        FragmentNavigation.openPromoDialogFragment(app.activity)
        app.settle()
        // The owned annual plan is labelled as owned, the monthly card starts checked, and the
        // button offers the downgrade.
        assertEquals(this.app.getString(R.string.promo_owned_plan), app.promoText(R.id.textAnnualStatus))
        assertTrue(app.promo.requireView().findViewById<MaterialCardView>(R.id.cardMonthPeriod).isChecked)
        assertEquals(this.app.getString(R.string.promo_downgrade_monthly_premium), app.promoText(R.id.btnBuySubscription))
        app.promo.dismiss()
        app.settle()

        app.drawer(R.id.action_settings)
        assertEquals(R.id.settingsFragment, app.currentDestination)
        val premiumRow = app.settingsRow(R.string.settings_premium_title)
        // The premium row's summary joins the owned plan's price and title with a dash, built from
        // the annual SKU details.
        assertTrue(app.texts(premiumRow).contains("$14.99 - Annual premium"))
        premiumRow.performClick()
        val intent = shadowOf(this.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Tapping the row starts a VIEW intent whose data carries the owned SKU.
        assertTrue(intent.dataString!!.contains("sku=sub_premium_12m"))
    }

    @Test
    fun settingsSwitchTutorialsAndCrashReporting() {
        val app = startOnLibrary()
        app.drawer(R.id.action_settings)
        // Without a subscription the settings screen has no premium row.
        assertFalse(app.texts().contains(this.app.getString(R.string.settings_premium_title)))

        app.settingsRow(R.string.settings_tutorial_title).performClick()
        // Each tap flips tutorialsShown; here the first tap turns it on and the second turns it
        // off.
        assertTrue(koin<AppRepository>().tutorialsShown)
        app.settingsRow(R.string.settings_tutorial_title).performClick()
        assertFalse(koin<AppRepository>().tutorialsShown)

        app.settingsRow(R.string.settings_crash_reporting_title).performClick()
        // The default is false, so this passes only once the tap has written true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(this.app).getBoolean("crashReportingEnabled", false))
    }
}
