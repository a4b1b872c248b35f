/*
 * Declares the recording-state streams, one-shot events and callbacks that coordinate video
 * capture; the capture side reports progress back through the on-prefixed methods.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import androidx.lifecycle.LiveData
import java.io.File
import ua.ralsalia.speechway.util.Event

interface VideoCaptureViewModelDelegate {

    val isRecordingLiveData: LiveData<Boolean>

    /**
     * The payload tells whether to start (true) or stop (false) recording.
     */
    val startOrStopRecordingEventLiveData: LiveData<Event<Boolean>>

    val captureDelayEventLiveData: LiveData<Event<Int>>

    val captureTimerLiveData: LiveData<Int>

    fun onVideoSaved(file: File)

    fun onVideoCaptureError(videoCaptureError: Int)

    fun onVideoCaptureStarted()

    val videoCapturedEvent: LiveData<Event<File>>

    fun onSkipDelay()

    fun onRecordBtnClicked()

}
