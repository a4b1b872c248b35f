/*
 * Drives video recording for the teleprompter through LiveData. onRecordBtnClicked either starts a
 * countdown or emits a start/stop request. The capture side then calls onVideoCaptureStarted,
 * onVideoSaved or onVideoCaptureError. Those calls set the recording flag and run or reset the
 * elapsed-time counter.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.view.component.CountDownTimerComponent
import ua.ralsalia.speechway.view.component.TimerComponent

class VideoCaptureViewModelDelegateImpl(
    private val teleprompterRepository: TeleprompterRepository
) : VideoCaptureViewModelDelegate {

    /**
     * Only the capture callbacks change this flag, so it tracks actual recording rather than
     * button presses.
     */
    private val _isRecordingLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    private val _startOrStopRecordingEventLiveData: MutableLiveData<Event<Boolean>> =
        MutableLiveData()

    private val _captureDelayLiveData: MutableLiveData<Event<Int>> = MutableLiveData()
    private val _captureTimerLiveData: MutableLiveData<Int> = MutableLiveData(0)

    private val _videoCapturedEvent: MutableLiveData<Event<File>> = MutableLiveData()

    /**
     * Forwards each tick value as an event, and requests a recording start once the countdown
     * finishes.
     */
    private val videoCaptureDelayTimerComponent: CountDownTimerComponent =
        CountDownTimerComponent(
            onTick = {
                _captureDelayLiveData.value = Event(it)
            },
            onFinished = {
                _startOrStopRecordingEventLiveData.value = Event(true)
            }
        )

    /**
     * Adds one per tick, treating a null value as 0, so the value counts the ticks since recording
     * started.
     */
    private val videoCaptureTimerComponent: TimerComponent =
        TimerComponent(
            onTick = {
                _captureTimerLiveData.value = (_captureTimerLiveData.value ?: 0) + 1
            }
        )

    override val isRecordingLiveData: LiveData<Boolean>
        get() = _isRecordingLiveData
    override val startOrStopRecordingEventLiveData: LiveData<Event<Boolean>>
        get() = _startOrStopRecordingEventLiveData
    override val captureDelayEventLiveData: LiveData<Event<Int>>
        get() = _captureDelayLiveData
    override val captureTimerLiveData: LiveData<Int>
        get() = _captureTimerLiveData
    override val videoCapturedEvent: LiveData<Event<File>>
        get() = _videoCapturedEvent

    /**
     * Resets the counter and stops the timer before emitting the saved file.
     */
    override fun onVideoSaved(file: File) {
        _captureTimerLiveData.value = 0
        _isRecordingLiveData.value = false
        videoCaptureTimerComponent.stopTimer()
        _videoCapturedEvent.value = Event(file)
    }

    /**
     * Resets the same state as a successful save, but emits no captured-file event.
     */
    override fun onVideoCaptureError(videoCaptureError: Int) {
        _captureTimerLiveData.value = 0
        _isRecordingLiveData.value = false
        videoCaptureTimerComponent.stopTimer()
    }

    override fun onVideoCaptureStarted() {
        _isRecordingLiveData.value = true
        videoCaptureTimerComponent.startTimer()
    }

    /**
     * Stopping the countdown first keeps its finish callback from emitting a second start request
     * later.
     */
    override fun onSkipDelay() {
        videoCaptureDelayTimerComponent.stopTimer()
        _startOrStopRecordingEventLiveData.value = Event(true)
    }

    override fun onRecordBtnClicked() {
        val isRecording: Boolean = _isRecordingLiveData.value == true
        val delaySeconds: Int = teleprompterRepository.playDelay
        // With playDelay 3 and no recording running, this emits Event(3) and starts a 3-second
        // countdown. When the delay is 0, or recording is already running, it emits
        // Event(!isRecording), so a stop is never delayed.
        if (delaySeconds > 0 && !isRecording) {
            _captureDelayLiveData.value = Event(delaySeconds)
            videoCaptureDelayTimerComponent.startTimer(delaySeconds)
        } else {
            _startOrStopRecordingEventLiveData.value = Event(!isRecording)
        }
    }
}
