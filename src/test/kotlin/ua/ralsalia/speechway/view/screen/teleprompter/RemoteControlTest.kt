/*
 * Robolectric tests that open the sample script in Classic mode through AppDriver and check the
 * remote-control settings panel and how keys from plugged-in devices are handled. Fake keyboard
 * devices are added to the shadowed InputManager and then announced to the registered device
 * listeners by reflection, so the app's device list reacts as it would to a real plug-in. Keys go
 * through the activity's dispatchKeyEvent carrying the device id, and the main looper is then
 * idled many times so background key-map reads can finish. Premium comes from BillingStandInStore,
 * which a test fills and which is cleared after each test. Stored maps are read back from
 * KeyMapRepository through koin.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import android.hardware.input.InputManager
import android.hardware.input.InputManagerGlobal
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.view.View
import android.widget.ViewFlipper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStandInStore
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ua.ralsalia.speechway.AppDriver
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.koin
import ua.ralsalia.speechway.model.datasource.database.model.MActionKeyMap
import ua.ralsalia.speechway.model.repository.KeyMapRepository
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ClassicModeFragment

/** Remote controllers (jobs 16, 17): the remote settings, key mapping, and keys during Classic playback. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoteControlTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks the application for the InputManager again and wraps it in its
     * Robolectric shadow, which can add and remove devices.
     */
    private val inputManager get() = shadowOf(app.getSystemService(InputManager::class.java))

    @After
    fun unpaid() = BillingStandInStore.clear()

    /** A keyboard-like device plugged in (built-in unless [external]), as the input manager reports it to its listeners. */
    private fun plugIn(id: Int, external: Boolean = true): InputDevice = InputDevice.Builder()
        .setId(id).setName("Presenter $id").setDescriptor("presenter-$id").setExternal(external)
        .setSources(InputDevice.SOURCE_KEYBOARD).setKeyboardType(InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC)
        .build()
        .also { inputManager.addInputDevice(it); announce("MSG_DEVICE_ADDED", id) }

    /**
     * The device is removed before the message goes out, so a listener that looks up the devices
     * on hearing it finds the device already gone.
     */
    private fun unplug(id: Int) {
        inputManager.removeInputDevice(id)
        announce("MSG_DEVICE_REMOVED", id)
    }

    /** Posts to the registered input-device listeners what the system posts on a device change. */
    private fun announce(message: String, deviceId: Int) {
        // Reads the static message constant from the private delegate class by reflection;
        // getInt(null) works because the field is static.
        val code = Class.forName("android.hardware.input.InputManagerGlobal\$InputDeviceListenerDelegate")
            .getDeclaredField(message).apply { isAccessible = true }.getInt(null)
        // Calls InputManagerGlobal's private dispatch on its singleton with that code and the
        // device id, which passes the message on to every registered listener delegate.
        InputManagerGlobal::class.java.getDeclaredMethod("sendMessageToInputDeviceListenersLocked", Int::class.java, Int::class.java)
            .apply { isAccessible = true }.invoke(InputManagerGlobal.getInstance(), code, deviceId)
    }

    /** The library's sample script opened in Classic mode; press() holds the clock, so a playing page keeps playing. */
    private fun openClassicMode(): AppDriver {
        // Must run before AppDriver is built, because the preferences it writes decide the mode
        // the app starts in.
        classicModeChosen()
        return AppDriver().apply { playFromLibrary("Sample script") }
    }

    /**
     * Settles after the switch so the list of devices it turns on is laid out before the test
     * reads or taps it.
     */
    private fun AppDriver.openRemoteSettingsTurnedOn() {
        click(R.id.btnRemoteSettings)
        view<View>(R.id.switchRemote).performClick()
        settle()
    }

    /**
     * When the text is missing, the error lists every text on screen, so a failing test shows what
     * was there instead.
     */
    private fun AppDriver.tapText(text: String, long: Boolean = false) =
        tap(findText(activity.window.decorView, text) ?: error("No \"$text\" in ${texts()}"), long)

    /**
     * A key press and its handling (the key map is read in the background), with the clock held so a playing page stays
     * playing. Tells whether the app took the key.
     */
    private fun AppDriver.press(keyCode: Int, device: InputDevice): Boolean =
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).map {
            // Arguments are down time, event time, action, key code, repeat count, meta state,
            // device id and scan code; the device id is what ties the key to one device's map.
            activity.dispatchKeyEvent(KeyEvent(0, 0, it, keyCode, 0, 0, device.id, 0))
        }.first().also {
            // Twenty-five rounds of idling the main looper, with 20 ms of real sleep between them,
            // about half a second in all. Idling runs posted work without moving the clock on.
            repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        }

    /**
     * single() fails unless exactly one ClassicModeFragment is shown, and the two non-null
     * assertions fail if the playing state was never set.
     */
    private fun AppDriver.isPlaying() = currentFragment!!.childFragmentManager.fragments
        .filterIsInstance<ClassicModeFragment>().single().viewModel.pagePlayingActiveState.value!!.value

    /**
     * Blocks on the repository lookup by the device's descriptor; the result is null when no map
     * is stored for that device.
     */
    private fun storedKeymap(device: InputDevice) = runBlocking { koin<KeyMapRepository>().getKeyMapSuspend(device.descriptor) }?.keymap

    @Test
    fun remoteSettingsListExternalDevicesWhileOnAndFollowThem() {
        plugIn(7)
        plugIn(8, external = false)
        val d = openClassicMode()
        d.click(R.id.btnRemoteSettings)
        val flipper = d.view<ViewFlipper>(R.id.flipper)
        // Child 1 is shown while the remote switch is off.
        assertEquals(1, flipper.displayedChild) // disabled
        // Plugged in while the switch is off; it must still show up once the switch is turned on.
        plugIn(9)
        d.settle()

        d.view<View>(R.id.switchRemote).performClick()
        d.settle()
        // Child 0 is the device list, in plug-in order, with only the external devices.
        assertEquals(0, flipper.displayedChild)
        assertEquals(listOf("Presenter 7", "Presenter 9"), d.texts().filter { it.startsWith("Presenter") })

        unplug(7)
        unplug(9)
        d.settle()
        // Child 2 is shown when no external device is left.
        assertEquals(2, flipper.displayedChild) // empty

        plugIn(10)
        d.settle()
        assertEquals(0, flipper.displayedChild)
        assertTrue(d.texts().contains("Presenter 10"))
    }

    @Test
    fun paidMappingIsStoredAndItsKeyPlaysAndStops() {
        BillingStandInStore.purchases += Purchase("sub_premium_12m", "token-1", 1L, skuType = BillingClient.SkuType.SUBS)
        val remote = plugIn(7)
        val keyboard = plugIn(8, external = false)
        val d = openClassicMode()
        d.openRemoteSettingsTurnedOn()

        // a new device: a taken key swaps, then confirm creates the map
        d.tapText("Presenter 7")
        d.tapText("Play or pause"); d.press(KeyEvent.KEYCODE_PAGE_DOWN, remote)
        d.tapText("Next page"); d.press(KeyEvent.KEYCODE_PAGE_UP, remote)
        // Play is set to PAGE_DOWN and then Next to PAGE_UP. Setting Play to PAGE_UP, which Next
        // already holds, swaps them, so Play ends on PAGE_UP and Next on PAGE_DOWN.
        d.tapText("Play or pause"); d.press(KeyEvent.KEYCODE_PAGE_UP, remote)
        d.click(R.id.btnConfirm)
        assertEquals(mapOf("PlayOrPause" to KeyEvent.KEYCODE_PAGE_UP, "SwitchToNextPage" to KeyEvent.KEYCODE_PAGE_DOWN), storedKeymap(remote))

        // a known device: a long press clears, then confirm updates the map
        d.tapText("Presenter 7")
        // The long press clears Next, so only PlayOrPause stays in the map.
        d.tapText("Next page", long = true)
        d.click(R.id.btnConfirm)
        assertEquals(mapOf("PlayOrPause" to KeyEvent.KEYCODE_PAGE_UP), storedKeymap(remote))

        d.click(R.id.btnClose)
        d.press(KeyEvent.KEYCODE_PAGE_UP, remote)
        assertTrue(d.isPlaying())
        // The same key from the built-in keyboard is not taken, so the page keeps playing.
        assertFalse(d.press(KeyEvent.KEYCODE_PAGE_UP, keyboard)) // left to the system
        assertTrue(d.isPlaying())
        // A second press of the mapped key toggles playback off.
        d.press(KeyEvent.KEYCODE_PAGE_UP, remote)
        assertFalse(d.isPlaying())
    }

    @Test
    fun unpaidGetsThePromoAndNoKeyHandling() {
        val remote = plugIn(7)
        // a map saved while premium
        runBlocking { koin<KeyMapRepository>().createKeyMapsSuspend(MActionKeyMap("km", remote.descriptor, mapOf("PlayOrPause" to KeyEvent.KEYCODE_PAGE_UP))) }
        val d = openClassicMode()
        d.openRemoteSettingsTurnedOn()
        d.click(R.id.btnClose)
        // Without premium the stored map is ignored and the key does not start playback.
        d.press(KeyEvent.KEYCODE_PAGE_UP, remote)
        assertFalse(d.isPlaying())

        d.click(R.id.btnRemoteSettings)
        d.tapText("Presenter 7")
        d.tapText("Play or pause"); d.press(KeyEvent.KEYCODE_PAGE_DOWN, remote)
        d.click(R.id.btnConfirm)
        assertNotNull(d.activity.supportFragmentManager.findFragmentByTag("promoDialog"))
        assertEquals(mapOf("PlayOrPause" to KeyEvent.KEYCODE_PAGE_UP), storedKeymap(remote))
    }
}
