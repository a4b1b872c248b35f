/*
 * Publishes each key press by setting the matching LiveEvent's value; back presses reuse the
 * single MBackKeyPressedEvent object, while hardware presses carry their key code and device id.
 */
package ua.ralsalia.speechway.model.datasource.feeder

import org.jetbrains.anko.AnkoLogger

import ua.ralsalia.speechway.util.LiveEvent

internal class KeyEventFeederImpl : KeyEventFeeder, AnkoLogger {

  override val backPressedLiveEvent: LiveEvent<MBackKeyPressedEvent> = LiveEvent()
  override val hardwareKeyPressedLiveEvent: LiveEvent<MHardwareKeyPressedEvent> = LiveEvent()

  override fun onBackPressed() {
    backPressedLiveEvent.value = MBackKeyPressedEvent
  }

  override fun onHardwareButtonClicked(keyCode: Int, deviceId: String): Boolean {
    hardwareKeyPressedLiveEvent.value = MHardwareKeyPressedEvent(keyCode, deviceId)
    // The press counts as consumed only when something is actively observing, so with no observer
    // the caller gets false.
    return hardwareKeyPressedLiveEvent.hasActiveObservers()
  }
}
