/*
 * Counts down a flip delay on a CountDownTimerComponent with a 1000 ms period. It publishes each
 * tick as text and invokes the listener when the timer finishes.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ua.ralsalia.speechway.view.component.CountDownTimerComponent
import ua.ralsalia.speechway.view.screen.teleprompter.modes.TextState

class FlipDelayViewModelDelegateImpl : FlipDelayViewModelDelegate {
    override var onFlipDelayFinishedListener: (() -> Unit)? = null

    private val _flipDelayTextState = MutableLiveData(TextState(""))
    override val flipDelayTextState: LiveData<TextState> = _flipDelayTextState

    private val delayTimerComponent = CountDownTimerComponent(
        period = 1_000L,
        onTick = { value ->
            _flipDelayTextState.value = TextState(value.toString())
        },
        onFinished = {
            onFlipDelayFinishedListener?.invoke()
        },
    )

    override fun startFlipDelay(delaySeconds: Int) {
        delayTimerComponent.startTimer(delaySeconds)
    }

    /**
     * Notifies even when no delay was started, because no state records whether one is running.
     */
    override fun skipFlipDelay() {
        delayTimerComponent.stopTimer()
        onFlipDelayFinishedListener?.invoke()
    }

    override fun clearFlipDelay() {
        _flipDelayTextState.value = TextState("")
    }

    /**
     * Stops without notifying, unlike skipFlipDelay. A natural finish leaves the last tick shown
     * until clearFlipDelay is called.
     */
    override fun cancelFlipDelay() {
        delayTimerComponent.stopTimer()
        clearFlipDelay()
    }
}
