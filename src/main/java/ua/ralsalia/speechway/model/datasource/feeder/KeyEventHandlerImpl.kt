/*
 * Filters Android key events before they reach a KeyEventFeeder and passes back presses through
 * unchanged.
 */
package ua.ralsalia.speechway.model.datasource.feeder

import android.view.InputDevice
import android.view.KeyEvent

import org.jetbrains.anko.AnkoLogger

class KeyEventHandlerImpl(
    private val feeder: KeyEventFeeder
) : KeyEventHandler, AnkoLogger {

  // Only key-down events from external input devices are passed on to the feeder.
  override fun handleDispatchKeyEvent(event: KeyEvent): Boolean {
    var processed = false
    // getDevice gives null for an unknown device id, and the check below then treats the event as
    // not handled.
    val device = InputDevice.getDevice(event.deviceId)
    if (device != null && device.isExternal && event.action == KeyEvent.ACTION_DOWN) {
      // The device descriptor string, not the numeric id, becomes the event's device id.
      processed = feeder.onHardwareButtonClicked(event.keyCode, device.descriptor)
    }
    // Example: a key-up from a USB keyboard returns false without reaching the feeder.
    return processed
  }

  override fun handleOnBackPressed() {
    feeder.onBackPressed()
  }
}
