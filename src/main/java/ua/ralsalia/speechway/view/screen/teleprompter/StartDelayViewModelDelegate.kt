/*
 * Declares a start countdown with begin, skip and text-clearing operations, observable countdown
 * text and an argument-free finish callback.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import androidx.lifecycle.LiveData

import ua.ralsalia.speechway.view.screen.teleprompter.modes.TextState

interface StartDelayViewModelDelegate {
    fun startStartDelay(delaySeconds: Int)

    fun skipStartDelay()

    fun clearStartDelay()

    val startDelayTextState: LiveData<TextState>

    var onStartDelayFinishedListener: (() -> Unit)?
}
