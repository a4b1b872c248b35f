/*
 * Runs one typed countdown on a CountDownTimerComponent with a 1000 ms period and shows each tick
 * as text. The DelayType in _delayTypeLiveData is shared by every path: startDelay sets it before
 * starting the timer. A natural finish or skipDelay then notifies the listener with it and clears
 * it.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import ua.ralsalia.speechway.view.component.CountDownTimerComponent
import ua.ralsalia.speechway.view.screen.teleprompter.modes.DelayType
import ua.ralsalia.speechway.view.screen.teleprompter.modes.TextState

class DelaysViewModelDelegateImpl : DelaysViewModelDelegate {
    override var onDelayFinishedListener: DelaysViewModelDelegate.OnDelayFinishedListener? = null
    /**
     * Null means no delay is active, so a finish or skip at that point notifies nobody.
     */
    private val _delayTypeLiveData = MutableLiveData<DelayType?>(null)

    private val _delayTextState = MutableLiveData<TextState>()
    override val delayTextState: LiveData<TextState> = _delayTextState

    override val isDelayEnabledLiveData: LiveData<Boolean> by lazy {
        _delayTypeLiveData.map { it != null }
    }

    private val delayTimerComponent = CountDownTimerComponent(
        period = 1_000L,
        onTick = { value ->
            _delayTextState.value = TextState(value.toString())
        },
        onFinished = {
            _delayTypeLiveData.value?.let {
                // The listener runs before clearDelay, so during the callback the type is still
                // set and isDelayEnabledLiveData still reads true.
                onDelayFinishedListener?.onDelayFinished(it)
                clearDelay()
            }
        },
    )

    override fun startDelay(delayType: DelayType, delaySeconds: Int) {
        _delayTypeLiveData.value = delayType
        delayTimerComponent.startTimer(delaySeconds)
    }

    override fun skipDelay() {
        delayTimerComponent.stopTimer()
        // A repeated skip finds null here and does not notify again.
        _delayTypeLiveData.value?.let {
            onDelayFinishedListener?.onDelayFinished(it)
            clearDelay()
        }
    }

    private fun clearDelay() {
        _delayTypeLiveData.value = null
        _delayTextState.value = TextState("")
    }
}
