package ua.ralsalia.speechway.view.screen.teleprompter

import android.app.NotificationManager
import android.content.DialogInterface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStandInStore
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ua.ralsalia.speechway.AppDriver
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.SupportedTeleprompterParam
import ua.ralsalia.speechway.koin
import ua.ralsalia.speechway.prefs
import ua.ralsalia.speechway.view.screen.teleprompter.settings.BaseSettingsViewModel

/** The settings panel of the teleprompter in Classic mode: values, confirm and discard, premium items, toggles. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TeleprompterSettingsTest {
    /**
     * The shadow of this manager lets a test grant policy access, and the current interruption
     * filter is read back from it.
     */
    private val notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)

    /**
     * Runs before AppDriver starts the app in each test, so the app comes up in Classic mode.
     */
    @Before
    fun classicMode() = classicModeChosen()

    @After
    fun unpaid() = BillingStandInStore.clear()

    private fun openSettings() = AppDriver().apply {
        playFromLibrary("Sample script")
        click(R.id.btnTeleprompterSettings)
    }

    /** Taps the settings item or list entry showing this text. */
    private fun AppDriver.tapItem(text: String) = tap(waitFor { findText(view(R.id.fragment_container_settings), text) })

    /**
     * The id is looked up only inside the settings panel, so a view with the same id elsewhere on
     * screen is never picked.
     */
    private fun AppDriver.settingsButton(id: Int) = view<View>(R.id.fragment_container_settings).findViewById<View>(id)

    /**
     * Settles after scrolling so the items of that settings page are laid out before their texts
     * are read.
     */
    private fun AppDriver.panelPage(index: Int) {
        view<RecyclerView>(R.id.recyclerSettingsPages).scrollToPosition(index)
        settle()
    }

    /**
     * The first row of the first page's marquee list holds the script text whose size and typeface
     * are checked.
     */
    private fun AppDriver.pageText() = page(0).getChildAt(0) as TextView

    @Test
    fun panelListsTheClassicSettingsAndEditsTextSizeAndSpeed() {
        val app = openSettings()
        val panel = app.view<View>(R.id.fragment_container_settings)
        // The panel must fit inside the teleprompter root, ending no lower than its bottom edge.
        assertTrue(panel.y + panel.height <= app.view<View>(R.id.teleprompterRoot).height)
        val firstPage = listOf("Text size", "32", "Speed", "5", "Start delay", "Off", "Page flipping", "Off", "Margins", "0 %", "Indicator", "Standard")
        // Waits, because the panel fills in its values in the background.
        app.waitFor { app.texts(panel).takeIf { it.containsAll(firstPage) } }
        app.panelPage(1)
        // Subtracting the first page's texts leaves the second page's in order; "Classic" appears
        // twice because it is not in the first page's list.
        assertEquals(listOf("Font", "Classic", "Colours", "Classic", "Elements"), app.texts(panel) - firstPage)

        app.panelPage(0)
        app.tapItem("Text size")
        // One plus moves the size from 32 to 33. It is written to preferences at once, before
        // confirm, and the page text becomes 33 sp converted to pixels with the display metrics.
        app.click(R.id.btnPlus)
        assertEquals(33f, prefs.getFloat("titleText-size", 0f))
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 33f, app.activity.resources.displayMetrics), app.pageText().textSize)
        app.click(R.id.btnConfirm)
        assertEquals(33f, prefs.getFloat("titleText-size", 0f))
        assertTrue(app.texts(panel).containsAll(listOf("Text size", "33")))

        // discard puts the old value back
        app.tapItem("Speed")
        // Speed goes from 5 to 6 and is stored at once; closing without confirm puts 5 back, both
        // in preferences and in the panel.
        app.click(R.id.btnPlus)
        assertEquals(6, prefs.getInt("titleText-speed", 0))
        app.settingsButton(R.id.btnClose).performClick()
        app.settle()
        assertEquals(5, prefs.getInt("titleText-speed", 0))
        assertTrue(app.texts(panel).containsAll(listOf("Speed", "5")))
    }

    @Test
    fun discardAfterTheSettingViewIsMadeAgainRestoresTheValueFromBeforeTheEdit() {
        val settings = koin<BaseSettingsViewModel>()
        // Starting the edit records the value to restore, 5.
        settings.onStartEditParam(SupportedTeleprompterParam.TextSpeed)
        settings.setParamValue(SupportedTeleprompterParam.TextSpeed, 6)
        // a turned screen makes the setting's view again, which starts the edit once more
        settings.onStartEditParam(SupportedTeleprompterParam.TextSpeed)
        // The restore must give 5, not the 6 that was current when the edit started again.
        settings.onFinishEditParam(SupportedTeleprompterParam.TextSpeed, restoreOriginal = true)
        assertEquals(5, prefs.getInt("titleText-speed", 0))
    }

    @Test
    fun unpaidUserPickingAPremiumFontGetsThePromoAndKeepsTheFreeFont() {
        val app = openSettings()
        app.panelPage(1)
        app.tapItem("Font")
        app.tapItem("Ubuntu")
        // Confirming a premium font without premium shows the promo dialog instead of saving.
        app.click(R.id.btnConfirm)
        val promo = app.activity.supportFragmentManager.findFragmentByTag("promoDialog")
        assertNotNull(promo)
        (promo as DialogFragment).dismiss()
        app.settle()
        // The panel still shows the picked font after the promo is dismissed; only closing the
        // panel discards it.
        assertTrue(app.texts(app.view(R.id.fragment_container_settings)).contains("Ubuntu"))

        app.settingsButton(R.id.btnClose).performClick()
        app.settle()
        // After the discard the free font is stored and the page uses Roboto.
        assertEquals("CLASSIC", prefs.getString("font", null))
        assertEquals(ResourcesCompat.getFont(app.activity, R.font.roboto), app.pageText().typeface)
    }

    @Test
    fun paidUserSavesThePremiumFont() {
        BillingStandInStore.purchases += Purchase("sub_premium_12m", "token", 1L, skuType = BillingClient.SkuType.SUBS)
        val app = openSettings()
        app.panelPage(1)
        app.tapItem("Font")
        app.tapItem("Ubuntu")
        app.click(R.id.btnConfirm)
        assertNull(app.activity.supportFragmentManager.findFragmentByTag("promoDialog"))
        assertEquals("UBUNTU", prefs.getString("font", null))
        assertEquals(ResourcesCompat.getFont(app.activity, R.font.ubuntu), app.pageText().typeface)
    }

    @Test
    fun doNotDisturbAndMirroringToggleDirectly() {
        val app = openSettings()
        // without policy access the user is asked to grant it
        app.click(R.id.toggleDoNotDisturb)
        // Without policy access the toggle asks first; the negative answer leaves the setting off.
        app.answerDialog(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(prefs.getBoolean("do-not-disturb", false))

        shadowOf(notifications).setNotificationPolicyAccessGranted(true)
        app.click(R.id.toggleDoNotDisturb)
        // Once access is granted, the toggle stores the setting and silences notifications with
        // INTERRUPTION_FILTER_NONE.
        assertTrue(prefs.getBoolean("do-not-disturb", false))
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE, notifications.currentInterruptionFilter)

        app.click(R.id.toggleMirroring)
        assertTrue(prefs.getBoolean("mirroring", false))
        // Mirroring flips the page vertically, giving a scaleY of -1.
        assertEquals(-1f, app.page(0).scaleY)

        // leaving the screen restores the filter, and coming back silences again
        app.closeTeleprompter()
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.currentInterruptionFilter)
        app.playFromLibrary("Sample script")
        // The stored setting silences notifications again when the teleprompter opens once more.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE, notifications.currentInterruptionFilter)
    }
}
