/*
 * Entry point for raw Android key input; newInstance builds a new KeyEventHandlerImpl around the
 * given feeder on every call.
 */
package ua.ralsalia.speechway.model.datasource.feeder

import android.view.KeyEvent

interface KeyEventHandler {
  fun handleDispatchKeyEvent(event: KeyEvent): Boolean
  fun handleOnBackPressed()

  companion object {
    fun newInstance(keyEventFeeder: KeyEventFeeder): KeyEventHandler =
        KeyEventHandlerImpl(keyEventFeeder)
  }
}
