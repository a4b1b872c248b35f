/*
 * Contract for turning key presses into observable events: callers invoke onBackPressed or
 * onHardwareButtonClicked, and observers watch the two LiveEvent fields; the instance comes from
 * FeederProvider.
 */
package ua.ralsalia.speechway.model.datasource.feeder

import ua.ralsalia.speechway.model.provider.FeederProvider
import ua.ralsalia.speechway.util.LiveEvent

interface KeyEventFeeder {

  val backPressedLiveEvent: LiveEvent<MBackKeyPressedEvent>
  val hardwareKeyPressedLiveEvent: LiveEvent<MHardwareKeyPressedEvent>

  fun onBackPressed()
  fun onHardwareButtonClicked(keyCode: Int, deviceId: String): Boolean

  companion object {
    fun getInstance(feederProvider: FeederProvider): KeyEventFeeder =
        feederProvider.keyEventFeeder
  }
}
