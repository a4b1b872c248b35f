/*
 * Contract for a view-model timer: observable seconds state with start, stop and reset calls.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import androidx.lifecycle.LiveData

interface TimerViewModelDelegate {

    val timerSecondsState: LiveData<TimerSecondsState>

    fun isTimerEnabled(): Boolean
    fun startTimer()
    fun stopTimer()
    fun resetTimer()
}
