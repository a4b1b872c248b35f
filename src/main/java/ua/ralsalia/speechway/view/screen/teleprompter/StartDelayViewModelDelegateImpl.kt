/*
 * Runs the countdown shown before a teleprompter run starts. startStartDelay starts a
 * CountDownTimerComponent whose ticks publish each seconds value as text, and the listener is
 * called when the countdown finishes or when skipStartDelay ends it early.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ua.ralsalia.speechway.view.component.CountDownTimerComponent
import ua.ralsalia.speechway.view.screen.teleprompter.modes.TextState

class StartDelayViewModelDelegateImpl : StartDelayViewModelDelegate {

    override var onStartDelayFinishedListener: (() -> Unit)? = null

    private val _startDelayTextState = MutableLiveData(TextState(""))
    override val startDelayTextState: LiveData<TextState> = _startDelayTextState

    private val delayTimerComponent = CountDownTimerComponent(
        period = 1000,
        onTick = { seconds ->
            _startDelayTextState.value = TextState(seconds.toString())
        },
        onFinished = {
            onStartDelayFinishedListener?.invoke()
        }
    )

    override fun startStartDelay(delaySeconds: Int) {
        delayTimerComponent.startTimer(delaySeconds)
    }

    override fun skipStartDelay() {
        delayTimerComponent.stopTimer()
        // Calls the listener directly so that a skipped delay ends the same way as a finished one.
        onStartDelayFinishedListener?.invoke()
    }

    override fun clearStartDelay() {
        // Only blanks the shown text; the timer itself is not stopped here.
        _startDelayTextState.value = TextState("")
    }
}
