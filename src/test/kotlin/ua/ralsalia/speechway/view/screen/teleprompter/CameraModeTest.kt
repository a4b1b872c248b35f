/*
 * Robolectric tests, with native graphics, of the teleprompter's camera mode, reached by storing
 * the onboarding flag and mode 1 and then pressing Go on the library's first row.
 * CameraStandInDevice supplies the camera and the bytes that recording writes. The tests check the
 * preview switcher, the start countdown, the video saved into MediaStore and the snackbar that
 * opens it, the draggable prompter widget and its saved position, the permission request and the
 * tutorial order. Preferences are committed before a driver is built, and a second driver is
 * opened whenever a test needs to see what is restored from them.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import android.Manifest
import android.content.ContentUris
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ViewSwitcher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.otaliastudios.cameraview.CameraStandInDevice
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Facing
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ua.ralsalia.speechway.AppDriver
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.prefs
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MovableContainer

/** Camera mode of the teleprompter: preview, recording into the media store, the prompter widget, tutorial. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraModeTest {
    /**
     * The application, used for permissions, string lookups and the content resolver that holds
     * recorded videos.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Opens the sample script from the library; the teleprompter starts in the stored mode, Camera. */
    private fun openTeleprompterInCameraMode(permitted: Boolean = true): AppDriver {
        if (permitted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        prefs.edit().putBoolean("onboarding-shown", true).putInt("mode", 1).commit()
        return AppDriver().apply {
            settle(2000)
            view<RecyclerView>(R.id.recyclerScripts).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnGo).performClick()
            settle(3000)
        }
    }

    @Test
    fun recordsAfterTheStartDelayAndOffersToOpenTheSavedVideo() {
        prefs.edit().putInt("starting-delay", 3).commit()
        val driver = openTeleprompterInCameraMode()
        // With permissions granted, the switcher shows its second child, the camera preview, and
        // the camera is open.
        assertEquals(1, driver.view<ViewSwitcher>(R.id.viewSwitcher).displayedChild)
        assertTrue(driver.view<CameraView>(R.id.viewCamera).isOpened)

        driver.click(R.id.btnRecord)
        // Recording does not begin at once: the countdown group shows while the record button is
        // not yet selected.
        assertTrue(driver.view<View>(R.id.groupDelay).isVisible)
        assertFalse(driver.view<View>(R.id.btnRecord).isSelected)
        driver.settle(2500)
        assertTrue(driver.view<View>(R.id.btnRecord).isSelected)
        // Once recording, the activity locks its orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, driver.activity.requestedOrientation)

        // stopping saves through a background thread; the snackbar then stays for a few seconds of the clock
        driver.view<View>(R.id.btnRecord).performClick()
        // waitFor polls until the snackbar action view exists and returns it, since saving
        // completes off the main thread.
        val openAction = driver.waitFor { driver.activity.findViewById<View>(com.google.android.material.R.id.snackbar_action) }
        assertFalse(driver.view<View>(R.id.btnRecord).isSelected)
        assertTrue(driver.texts().contains(app.getString(R.string.snackbar_video_saved)))
        val projection = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.IS_PENDING)
        val uri = app.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)!!.use {
            // Exactly one video row must exist, and its display name must be four digits followed
            // by five dash-led two-digit groups and .mp4.
            assertEquals(1, it.count)
            it.moveToFirst()
            assertTrue(it.getString(1).matches(Regex("""\d{4}(-\d\d){5}\.mp4""")))
            // IS_PENDING 0 means the entry was published after writing finished and is visible to
            // other apps.
            assertEquals(0, it.getInt(2))
            ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, it.getLong(0))
        }
        // The saved file must hold exactly the bytes CameraStandInDevice produces.
        assertArrayEquals(CameraStandInDevice.footage, app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })

        openAction.performClick()
        val open = shadowOf(driver.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(uri, open.data)
        // The viewer receives the saved item's URI with read permission granted on it.
        assertTrue(open.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun switchedCameraAndMovedWidgetAreKept() {
        val driver = openTeleprompterInCameraMode()
        driver.click(R.id.btnSwitchCamera)
        // The switch is stored as camera-type 1 and the preview faces back.
        assertEquals(1, prefs.getInt("camera-type", -1))
        assertEquals(Facing.BACK, driver.view<CameraView>(R.id.viewCamera).facing)

        val widget = driver.view<MovableContainer>(R.id.movableContainer)
        val start = (widget.layoutParams as ConstraintLayout.LayoutParams).topMargin
        val drag = driver.view<View>(R.id.btnDrag)
        // The drag handle gets a down at (5, 5), then a move and an up at (15, 15), so it moves 10
        // px on each axis.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 10f, MotionEvent.ACTION_UP to 10f).forEach { (action, by) ->
            drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5 + by, 5 + by, 0))
        }
        driver.settle(300)
        val moved = widget.layoutParams as ConstraintLayout.LayoutParams
        val position = moved.marginStart to moved.topMargin
        // Only the 10 px vertical move is checked against the starting top margin; both margins
        // must be saved under the portrait keys, with no landscape key written.
        assertEquals(start + 10, position.second)
        assertEquals(position, prefs.getInt("widget-x-position-portrait", -1) to prefs.getInt("widget-y-position-portrait", -1))
        assertFalse(prefs.contains("widget-x-position-landscape"))

        // the next time the widget opens where it was left, and with the chosen camera
        val again = openTeleprompterInCameraMode()
        val restored = again.view<MovableContainer>(R.id.movableContainer).layoutParams as ConstraintLayout.LayoutParams
        assertEquals(position, restored.marginStart to restored.topMargin)
        assertEquals(Facing.BACK, again.view<CameraView>(R.id.viewCamera).facing)
    }

    @Test
    fun withoutPermissionsThePermissionButtonAsksForThem() {
        val driver = openTeleprompterInCameraMode(permitted = false)
        // Without permissions the switcher stays on its first child and the camera stays closed.
        assertEquals(0, driver.view<ViewSwitcher>(R.id.viewSwitcher).displayedChild)
        assertFalse(driver.view<CameraView>(R.id.viewCamera).isOpened)

        driver.click(R.id.btnPermissions)
        val request = shadowOf(driver.activity).lastRequestedPermission
        // The permission button asks for camera and audio together, in that order.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())

        // The grant is made in the shadow and also delivered as the request result, so the screen
        // sees the permissions whether it rechecks them or reads the callback.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        driver.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        driver.settle(500)
        assertEquals(1, driver.view<ViewSwitcher>(R.id.viewSwitcher).displayedChild)
        assertTrue(driver.view<CameraView>(R.id.viewCamera).isOpened)
    }

    @Test
    fun tutorialFollowsTheTeleprompterTutorialOnce() {
        // With tutorials on and the teleprompter tutorial already marked shown, the camera-mode
        // tutorial is expected to show next.
        prefs.edit().putBoolean("tutorial-status", true).putBoolean("teleprompter-tutorial-shown", true).commit()
        val driver = openTeleprompterInCameraMode()
        val title = app.getString(R.string.tutorial_camera_mode_widget_title)
        assertTrue(driver.texts().contains(title))

        // Once camera-mode-tutorial-shown is set, a new driver must not show that tutorial again.
        prefs.edit().putBoolean("camera-mode-tutorial-shown", true).commit()
        assertFalse(openTeleprompterInCameraMode().texts().contains(title))
    }
}
