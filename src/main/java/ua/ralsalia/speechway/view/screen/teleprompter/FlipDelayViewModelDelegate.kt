/*
 * Declares a countdown before a flip with start, skip, cancel and text-clearing operations, plus
 * an argument-free finish callback.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import androidx.lifecycle.LiveData

import ua.ralsalia.speechway.view.screen.teleprompter.modes.TextState

interface FlipDelayViewModelDelegate {
    fun startFlipDelay(delaySeconds: Int)

    fun skipFlipDelay()

    fun clearFlipDelay()

    fun cancelFlipDelay()

    val flipDelayTextState: LiveData<TextState>

    var onFlipDelayFinishedListener: (() -> Unit)?
}
