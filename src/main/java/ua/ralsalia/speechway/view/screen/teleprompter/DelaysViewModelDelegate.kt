/*
 * Declares a countdown tied to a DelayType. startDelay begins it and skipDelay ends it early.
 * Observers read its tick text and whether a delay is active, and the finish callback receives the
 * DelayType.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import androidx.lifecycle.LiveData

import ua.ralsalia.speechway.view.screen.teleprompter.modes.DelayType
import ua.ralsalia.speechway.view.screen.teleprompter.modes.TextState

interface DelaysViewModelDelegate {
    fun startDelay(delayType: DelayType, delaySeconds: Int)

    fun skipDelay()

    val delayTextState: LiveData<TextState>
    val isDelayEnabledLiveData: LiveData<Boolean>

    fun interface OnDelayFinishedListener {
        fun onDelayFinished(delayType: DelayType)
    }

    var onDelayFinishedListener: OnDelayFinishedListener?
}
