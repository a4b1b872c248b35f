/*
 * Robolectric tests of Widget mode: the sample script is opened, Widget is picked as the third
 * item of the modes dialog, and the floating prompter is launched. Robolectric only records a
 * started service, so the test takes the recorded intent and drives WidgetService through
 * Robolectric's service controller itself. Overlay windows are found through the shadow of the
 * service's WindowManager, filtered by the application-overlay type. One test follows the widget
 * from launch through scrolling to stop; the other covers launching without overlay permission.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import ua.ralsalia.speechway.AppDriver
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.prefs
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.Marquee
import ua.ralsalia.speechway.view.service.WidgetService

/** Widget mode of the teleprompter: the floating prompter window of WidgetService over other apps. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetModeTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Opens the sample script from the library and picks Widget in the teleprompter's mode dialog. */
    private fun openTeleprompterInWidgetMode(): AppDriver {
        // Only onboarding is marked done; no mode is stored, so the mode is picked in the dialog.
        prefs.edit().putBoolean("onboarding-shown", true).commit()
        return AppDriver().apply {
            // Long settles give the library and then the teleprompter time to load in the
            // background before their views are used.
            settle(2000)
            view<RecyclerView>(R.id.recyclerScripts).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnGo).performClick()
            settle(3000)
            click(R.id.btnModes)
            // Index 2 in the modes dialog is Widget.
            chooseDialogItem(2)
            settle()
        }
    }

    /**
     * Of all views the shadow WindowManager holds, only application overlays count as widget
     * windows.
     */
    private fun overlayWindows(service: WidgetService) =
        Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(Context.WINDOW_SERVICE)).views
            .filter { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

    @Test
    fun launchedWidgetPromptsOverOtherAppsUntilStopped() {
        // Grants the overlay permission, so launching starts the widget rather than opening its
        // settings.
        ShadowSettings.setCanDrawOverlays(true)
        val driver = openTeleprompterInWidgetMode()
        driver.click(R.id.btnLaunch)
        // Launching sends the user to the home screen.
        assertTrue(shadowOf(driver.activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))

        // The intent the app started is handed to a service controller, then created and started
        // with flags 0 and start id 1.
        val service = Robolectric.buildService(WidgetService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        driver.settle()
        val notification = shadowOf(service.get()).lastForegroundNotification
        assertEquals(app.getString(R.string.widget_notification_title), shadowOf(notification).contentTitle)
        // Exactly one overlay window must exist, and it shows the sample's first page.
        val window = overlayWindows(service.get()).single()
        val script = app.getString(R.string.sample_first_page_content)
        assertTrue(driver.texts(window).contains(script))
        // the broadcast of the running service reached the widget mode screen
        assertTrue(driver.view<View>(R.id.textLaunched).isShown)
        assertFalse(driver.view<View>(R.id.textWidgetPreview).isShown)

        val marquee = window.findViewById<Marquee>(R.id.marquee)
        // The position and its percent offset are paired so that a change in either one counts as
        // movement.
        val before = marquee.getPosition().let { it.position to it.percentOffset }
        // frames only as the clock is idled: the prompter scrolls on without end while it plays
        ShadowChoreographer.setPaused(true)
        window.findViewById<View>(R.id.btnMarqueePlay).performClick()
        driver.settle(300)
        // After 300 ms of clock the marquee has moved on.
        assertNotEquals(before, marquee.getPosition().let { it.position to it.percentOffset })

        // launching again stops the widget, as does the notification's action
        driver.click(R.id.btnLaunch)
        val stop = shadowOf(app).nextStartedService
        // The stop intent has the same action as the notification's single action.
        assertEquals(shadowOf(notification.actions.single().actionIntent).savedIntent.action, stop.action)
        // Start id 2 delivers the stop; the service stops itself, and destroying it removes the
        // overlay and brings back the preview.
        service.withIntent(stop).startCommand(0, 2)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
        driver.settle(300)
        assertTrue(overlayWindows(service.get()).isEmpty())
        assertTrue(driver.view<View>(R.id.textWidgetPreview).isShown)
    }

    @Test
    fun withoutOverlayPermissionItsSettingsOpenInstead() {
        // The overlay permission is not granted in this test.
        val driver = openTeleprompterInWidgetMode()
        driver.click(R.id.btnLaunch)
        val settings = shadowOf(driver.activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        // The settings screen opens for this app's own package.
        assertEquals("package:" + app.packageName, settings.dataString)
        // No service is started without the permission.
        assertNull(shadowOf(app).nextStartedService)
    }
}
