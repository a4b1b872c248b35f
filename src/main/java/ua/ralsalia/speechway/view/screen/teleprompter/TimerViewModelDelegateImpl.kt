/*
 * Counts timer ticks upward into a LiveData. Each TimerComponent tick adds one to the stored
 * value, stopTimer pauses the ticking without clearing the count, and resetTimer sets the count
 * back to zero.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ua.ralsalia.speechway.view.component.TimerComponent

class TimerViewModelDelegateImpl : TimerViewModelDelegate {

    private val _timerSecondsState = MutableLiveData(TimerSecondsState(0))
    override val timerSecondsState: LiveData<TimerSecondsState> = _timerSecondsState

    /**
     * The state starts at 0 and is only ever set to non-null values, so the ?: 0 fallback is not
     * reached; after three ticks the state reads 3.
     */
    private val mainTimerComponent = TimerComponent(
        onTick = {
            _timerSecondsState.value = TimerSecondsState(
                _timerSecondsState.value?.let { it.value + 1 } ?: 0
            )
        }
    )

    override fun isTimerEnabled(): Boolean = mainTimerComponent.isTimerRunning()

    override fun startTimer() {
        mainTimerComponent.startTimer()
    }

    override fun stopTimer() {
        mainTimerComponent.stopTimer()
    }

    override fun resetTimer() {
        // Resetting does not stop the timer, so a running timer keeps counting on from 0.
        _timerSecondsState.value = TimerSecondsState(0)
    }
}
