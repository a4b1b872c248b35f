/*
 * Drives the camera recording screen of a teleprompter: it merges permission, settings, recording,
 * delay and marquee state into the visibility and text states a view observes. It turns button
 * clicks and external key events into calls on the delegates. When recording starts or stops it
 * emits one-shot recording events. Most combined states are MediatorLiveData built lazily, each
 * keeping the last value of some sources in local variables and reading others live through their
 * current value. Recording follows a fixed cycle: a record click, an optional start delay,
 * startRecording, then onRecordingStart and onRecordingEnd. The captured video is then handed to
 * the file repository, through a media URI on Android Q and later or a plain File before it.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.ralsalia.speechway.SupportedKeyAction
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.FileStorageRepository
import ua.ralsalia.speechway.model.repository.KeyMapRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.util.MediaUtils
import ua.ralsalia.speechway.view.component.TimerComponent
import ua.ralsalia.speechway.view.screen.teleprompter.FlipDelayViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueePlayingState
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueeViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.StartDelayViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.TimerViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.modes.mediator.RemoteKeyListenerEnabledStateMediator
import ua.ralsalia.speechway.view.screen.teleprompter.view.MarqueeWidgetViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.view.VTeleprompterPage

/**
 * Timer, marquee, widget, start-delay and flip-delay behaviour comes from the constructor
 * delegates through Kotlin interface delegation, so members such as playingState,
 * startDelayTextState or stopPlaying used below run in those objects. The repositories marked
 * internal are read by the releaseCapturedVideo extension at the end of the file.
 */
class CameraModeViewModel(
    internal val appRepository: AppRepository,
    private val teleprompterRepository: TeleprompterRepository,
    private val keyMapRepository: KeyMapRepository,

    private val marqueeViewModelDelegate: MarqueeViewModelDelegate,
    private val marqueeWidgetViewModelDelegate: MarqueeWidgetViewModelDelegate,
    private val timerViewModelDelegate: TimerViewModelDelegate,
    internal val fileStorageRepository: FileStorageRepository,
    private val startDelayViewModelDelegate: StartDelayViewModelDelegate,
    private val flipDelayViewModelDelegate: FlipDelayViewModelDelegate
) : ViewModel(),
    TimerViewModelDelegate by timerViewModelDelegate,
    MarqueeViewModelDelegate by marqueeViewModelDelegate,
    MarqueeWidgetViewModelDelegate by marqueeWidgetViewModelDelegate,
    StartDelayViewModelDelegate by startDelayViewModelDelegate,
    FlipDelayViewModelDelegate by flipDelayViewModelDelegate {

    private val permissionsGranted = MutableLiveData<Boolean>()
    internal val settingsOpenedLiveData = MutableLiveData(false)

    /**
     * A delay counts as enabled while its countdown text is non-empty, so clearing the text
     * switches these flags back to false.
     */
    internal val startDelayEnabledLiveData: LiveData<Boolean> = startDelayTextState.map { !it.value.isNullOrEmpty() }
    internal val flipDelayEnabledLiveData: LiveData<Boolean> = flipDelayTextState.map { !it.value.isNullOrEmpty() }

    val previewShownState = permissionsGranted.map { ShownState(it == true) }

    /**
     * The record controls and the delay controls are exact opposites. While
     * startDelayEnabledLiveData has no value, the record group shows and the delay group hides.
     */
    val recordGroupVisibleState = startDelayEnabledLiveData.map {
        VisibleState(it != true)
    }
    val delayGroupVisibleState = startDelayEnabledLiveData.map {
        VisibleState(it == true)
    }

    val mainTimerTextState = timerSecondsState.map { mainTimerText(it) }

    val pagePlayingActiveState = playingState.map {
        ActiveState(it is MarqueePlayingState.Playing)
    }

    /**
     * Emits only when the first four inputs are non-null. A null flipDelayEnabled still emits, but
     * then as hidden, because null == false is false. For example, all four false with a null flip
     * delay gives ShownState(false), and all five false gives ShownState(true).
     */
    internal fun MutableLiveData<ShownState>.tryEmitSettingsFlowShownState(playingActive: Boolean?,
                                                                           settingsOpened: Boolean?,
                                                                           recordingActive: Boolean?,
                                                                           startDelayEnabled: Boolean?,
                                                                           flipDelayEnabled: Boolean?) {
        if (playingActive != null && settingsOpened != null && recordingActive != null && startDelayEnabled != null) {
            value = ShownState(
                value = settingsOpened == false &&
                        playingActive == false &&
                        recordingActive == false &&
                        startDelayEnabled == false &&
                        flipDelayEnabled == false
            )
        }
    }

    /**
     * Settings are offered only when nothing else is going on. Playing state and the settings flag
     * are cached locally from their callbacks. Recording and both delay flags are read from their
     * current values at each callback, so a change in any of the five sources re-evaluates all of
     * them.
     */
    val settingsFlowShownState: LiveData<ShownState> by lazy {
        MediatorLiveData<ShownState>().apply {
            var lastPlayingActiveState: Boolean? = null
            var lastSettingsOpenedState: Boolean? = null
            addSource(pagePlayingActiveState) {
                lastPlayingActiveState = it?.value
                tryEmitSettingsFlowShownState(
                    playingActive = lastPlayingActiveState,
                    settingsOpened = lastSettingsOpenedState,
                    recordingActive = recordingActiveState.value?.value,
                    startDelayEnabled = startDelayEnabledLiveData.value,
                    flipDelayEnabled = flipDelayEnabledLiveData.value
                )
            }
            addSource(settingsOpenedLiveData) {
                lastSettingsOpenedState = it
                tryEmitSettingsFlowShownState(
                    playingActive = lastPlayingActiveState,
                    settingsOpened = lastSettingsOpenedState,
                    recordingActive = recordingActiveState.value?.value,
                    startDelayEnabled = startDelayEnabledLiveData.value,
                    flipDelayEnabled = flipDelayEnabledLiveData.value
                )
            }
            addSource(recordingActiveState) {
                tryEmitSettingsFlowShownState(
                    playingActive = lastPlayingActiveState,
                    settingsOpened = lastSettingsOpenedState,
                    recordingActive = recordingActiveState.value?.value,
                    startDelayEnabled = startDelayEnabledLiveData.value,
                    flipDelayEnabled = flipDelayEnabledLiveData.value
                )
            }
            addSource(startDelayEnabledLiveData) {
                tryEmitSettingsFlowShownState(
                    playingActive = lastPlayingActiveState,
                    settingsOpened = lastSettingsOpenedState,
                    recordingActive = recordingActiveState.value?.value,
                    startDelayEnabled = startDelayEnabledLiveData.value,
                    flipDelayEnabled = flipDelayEnabledLiveData.value
                )
            }
            addSource(flipDelayEnabledLiveData) {
                tryEmitSettingsFlowShownState(
                    playingActive = lastPlayingActiveState,
                    settingsOpened = lastSettingsOpenedState,
                    recordingActive = recordingActiveState.value?.value,
                    startDelayEnabled = startDelayEnabledLiveData.value,
                    flipDelayEnabled = flipDelayEnabledLiveData.value
                )
            }
        }
    }

    /**
     * The timer is shown when settings are not open, with null counting as not open, and the
     * stored timer visibility is exactly true. Before the repository emits, it stays hidden.
     */
    val mainTimerShownState: LiveData<ShownState> by lazy {
        MediatorLiveData<ShownState>().apply {
            var lastSettingsOpenedState: Boolean? = null
            var lastTimerVisibilityState: Boolean? = null

            fun updateValue() {
                value = ShownState(
                    value = lastSettingsOpenedState != true && lastTimerVisibilityState == true
                )
            }

            addSource(settingsOpenedLiveData) {
                lastSettingsOpenedState = it
                updateValue()
            }

            addSource(teleprompterRepository.timerVisibilityLiveData) {
                lastTimerVisibilityState = it
                updateValue()
            }
        }
    }

    /**
     * The first restored position is passed on once. Later stores, such as those made while the
     * user drags the widget, never reach the view through this state.
     */
    val widgetPositionState: LiveData<Pair<Int, Int>> by lazy {
        MediatorLiveData<Pair<Int, Int>>().apply {
            var initialPositionSet = false
            // Only the first stored position is passed on
            addSource(widgetPositionLiveData) { positionValue ->
                if (!initialPositionSet) {
                    initialPositionSet = true
                    value = positionValue
                }
            }
        }
    }

    val widgetSizeState: LiveData<Pair<Int, Int>> by lazy {
        MediatorLiveData<Pair<Int, Int>>().apply {
            var initialSizeSet = false
            // Only the first stored size is passed on
            addSource(widgetSizeLiveData) { sizeValue ->
                if (!initialSizeSet) {
                    initialSizeSet = true
                    value = sizeValue
                }
            }
        }
    }

    /**
     * The record controls hide whenever the settings panel is open.
     */
    val recordFlowShownState = settingsOpenedLiveData.map { ShownState(!it) }

    /**
     * Always the inverse of settingsFlowShownState, and so it stays empty until that mediator
     * first emits.
     */
    val closeButtonShownState: LiveData<ShownState> by lazy {
        settingsFlowShownState.map { ShownState(!it.value) }
    }

    private val _recordingActiveState = MutableLiveData(ActiveState(false))
    val recordingActiveState: LiveData<ActiveState> get() = _recordingActiveState

    private val _startRecordingEvent = MutableLiveData<Event<StartRecordingEvent>>()
    val startRecordingEvent: LiveData<Event<StartRecordingEvent>> get() = _startRecordingEvent

    private val _startRecordingLegacyEvent = MutableLiveData<Event<StartRecordingLegacyEvent>>()
    val startRecordingLegacyEvent: LiveData<Event<StartRecordingLegacyEvent>> get() = _startRecordingLegacyEvent

    private val _endRecordingEvent = MutableLiveData<Event<EndRecordingEvent>>()
    val endRecordingEvent: LiveData<Event<EndRecordingEvent>> get() = _endRecordingEvent

    /**
     * Internal so that releaseCapturedVideo can post to it.
     */
    internal val _showVideoSnackBarEvent = MutableLiveData<Event<ShowVideoSnackBarEvent>>()
    val showVideoSnackBarEvent: LiveData<Event<ShowVideoSnackBarEvent>> get() = _showVideoSnackBarEvent

    /**
     * The camera type is stored as a code and turned back into CameraType here.
     * onSwitchCameraButtonClicked writes the code and does not touch this state directly.
     */
    val cameraTypeState = appRepository.cameraTypeLiveData.map { CameraTypeState(CameraType.fromCode(it)) }
    val recordingTimerVisibleState = recordingActiveState.map { VisibleState(it.value) }
    /**
     * Each read of this property builds a new mapped LiveData over the recording counter.
     */
    val recordingTimerTextState: LiveData<TextState>
        get() = _recordingTimerSecondsLiveData.map { RecordingTimerTextFunction().apply(it) }

    /**
     * The recording countdown shares the start-delay text.
     */
    val recordingDelayTextState = startDelayTextState

    internal val marqueeControlsHiddenLiveData = MutableLiveData(false)

    /**
     * Visible only when controlsHidden is exactly false. Before onMarqueeTapped or any other
     * write, the initial false from marqueeControlsHiddenLiveData makes the controls visible.
     */
    val marqueeControlsVisibleState by lazy {
        MediatorLiveData<VisibleState>().apply {
            var controlsHidden: Boolean? = null
            var isStartDelayEnabled: Boolean? = null

            fun updateValue() {
                value = VisibleState(controlsHidden == false)
            }

            addSource(marqueeControlsHiddenLiveData) {
                controlsHidden = it
                updateValue()
            }

            addSource(startDelayEnabledLiveData) {
                isStartDelayEnabled = it
                updateValue()
            }
        }
    }

    /**
     * Set only on the Android Q and later path of startRecording. It is cleared in
     * releaseCapturedVideo, so onVideoCaptured does nothing when it is null.
     */
    internal var currentVideoUri: Uri? = null

    private val _recordingTimerSecondsLiveData = MutableLiveData<Int>(0)
    /**
     * Each timer tick adds one to the counter, treating a missing value as 0. onRecordingEnd
     * resets it to 0.
     */
    private val videoCaptureTimerComponent = TimerComponent {
        _recordingTimerSecondsLiveData.value = (_recordingTimerSecondsLiveData.value ?: 0) + 1
    }

    val flipDelayTextVisibleState = flipDelayEnabledLiveData.map { VisibleState(it) }

    /**
     * Example: flip delay false, controls visible true and done button visible false gives
     * visible. If any of these sources has not emitted yet, the result is hidden, because null is
     * neither true nor false here.
     */
    val marqueePlayButtonVisibleState: LiveData<VisibleState> by lazy {
        MediatorLiveData<VisibleState>().apply {
            var isFlipDelayEnabled: Boolean? = null
            var areControlsVisible:  Boolean? = null
            var isDoneBtnVisible:  Boolean? = null

            fun updateState() {
                value = VisibleState(
                    isFlipDelayEnabled != true &&
                            areControlsVisible == true &&
                            isDoneBtnVisible == false
                )
            }

            addSource(flipDelayEnabledLiveData) { flipDelayEnabled ->
                isFlipDelayEnabled = flipDelayEnabled
                updateState()
            }

            addSource(marqueeControlsVisibleState) { controlsVisible ->
                areControlsVisible = controlsVisible?.value
                updateState()
            }

            addSource(marqueeDoneButtonVisibleState) { isDoneBtnVisibleValue ->
                isDoneBtnVisible = isDoneBtnVisibleValue?.value
                updateState()
            }
        }
    }

    /**
     * The move and resize buttons mirror the play button exactly.
     */
    val marqueeMoveButtonVisibleState: LiveData<VisibleState> by lazy {
        marqueePlayButtonVisibleState.map {
            VisibleState(it.value)
        }
    }

    val marqueeResizeButtonVisibleState: LiveData<VisibleState> by lazy {
        marqueePlayButtonVisibleState.map {
            VisibleState(it.value)
        }
    }

    val remoteControlEnabledState = appRepository.isRemoteControlEnabledLiveData.map {
        EnabledState(it)
    }

    /**
     * Built lazily so the mediator attaches to its three sources only when first read.
     */
    val remoteKeyListenerEnabledState: RemoteKeyListenerEnabledStateMediator by lazy {
        RemoteKeyListenerEnabledStateMediator(
            remoteControlEnabledLiveData = appRepository.isRemoteControlEnabledLiveData,
            settingsShownLiveData = settingsOpenedLiveData,
            premiumActiveLiveData = appRepository.isPremiumLiveData,
        )
    }

    /**
     * Shown only once both sources have emitted and both report false. The size button below uses
     * the same rule and the same sources.
     */
    val marqueeSpeedButtonVisibleState by lazy {
        MediatorLiveData<VisibleState>().apply {
            var doneBtnVisible: VisibleState? = null
            var isSpeedSettingActive: ActiveState? = null

            fun emitState() {
                value = VisibleState(
                    doneBtnVisible?.value == false &&
                            isSpeedSettingActive?.value == false
                )
            }

            addSource(marqueeDoneButtonVisibleState) {
                doneBtnVisible = it
                emitState()
            }
            addSource(speedSettingEnabledState) {
                isSpeedSettingActive = it
                emitState()
            }
        }
    }

    val marqueeSizeButtonVisibleState by lazy {
        MediatorLiveData<VisibleState>().apply {
            var doneBtnVisible: VisibleState? = null
            var isSpeedSettingActive: ActiveState? = null

            fun emitState() {
                value = VisibleState(
                    doneBtnVisible?.value == false &&
                            isSpeedSettingActive?.value == false
                )
            }

            addSource(marqueeDoneButtonVisibleState) {
                doneBtnVisible = it
                emitState()
            }
            addSource(speedSettingEnabledState) {
                isSpeedSettingActive = it
                emitState()
            }
        }
    }

    /**
     * Ref.ObjectRef gives the observers and TutorialStartCheck shared mutable holders. The
     * mediator itself and the view model are handed to the check as well. The local
     * permissionsGranted shadows the field, which is why the source at 365 is qualified with
     * this@CameraModeViewModel.
     */
    private val _tutorialEvents = MediatorLiveData<Event<TutorialEvent>>().apply {
        val tutorialShown = Ref.ObjectRef<Boolean?>()
        val permissionsGranted = Ref.ObjectRef<Boolean?>()
        val startCheck = TutorialStartCheck(this, tutorialShown, permissionsGranted, this@CameraModeViewModel)

        addSource(
            appRepository.teleprompterTutorialShown.asFlow().asLiveData(),
            TutorialShownObserver(tutorialShown, startCheck)
        )
        addSource(
            this@CameraModeViewModel.permissionsGranted,
            PermissionGrantedObserver(permissionsGranted, startCheck)
        )
    }
    val tutorialEvents: LiveData<Event<TutorialEvent>> get() = _tutorialEvents

    /**
     * The delay delegates call back here. When the start countdown ends, recording begins. When a
     * flip countdown ends, the view advances one page, plays it and clears the flip text.
     */
    init {
        onStartDelayFinishedListener = {
            startRecording()
        }
        onFlipDelayFinishedListener = {
            onNextPageClicked()
            startPlayingCurrentPage()
            clearFlipDelay()
        }
    }

    /**
     * Skips the start delay and also clears any flip delay text, so both countdown states reset
     * together.
     */
    fun onSkipStartDelayClicked() {
        skipStartDelay()
        clearFlipDelay()
    }

    /**
     * Toggles on recordingActiveState. Stopping only emits EndRecordingEvent, and the state flips
     * to false later in onRecordingEnd. When starting, a playDelay of exactly 0 records at once,
     * and any other value, negative ones included, goes to startStartDelay.
     */
    fun onRecordBtnClicked() {
        if (recordingActiveState.value?.value == true) {
            //Stop recording
            _endRecordingEvent.value = Event(EndRecordingEvent)
        } else {
            //Start recording
            val startDelay = teleprompterRepository.playDelay
            if (startDelay == 0) {
                startRecording()
            } else {
                startStartDelay(startDelay)
            }
        }
    }

    /**
     * Android Q and later records into a pending media entry through its file descriptor,
     * remembering the URI for onVideoCaptured. Older versions get a plain File through the legacy
     * event and come back through onVideoCapturedLegacy.
     */
    private fun startRecording() {
        val fileName = MediaUtils.newVideoFileName
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val videoUri = fileStorageRepository.createPendingVideoFile(fileName)
            currentVideoUri = videoUri
            val fileDescriptor = fileStorageRepository.getFileDescriptorForUri(videoUri)
            _startRecordingEvent.value = Event(StartRecordingEvent(fileDescriptor))
        } else {
            val videoFile = fileStorageRepository.createVideoFileForLegacyStorage(fileName)
            _startRecordingLegacyEvent.value = Event(StartRecordingLegacyEvent(videoFile))
        }
    }

    /**
     * Clearing the start delay here empties its text, which hides the delay group again and lets
     * settingsFlowShownState re-evaluate. Auto-play of the current page depends on the repository
     * setting.
     */
    fun onRecordingStart() {
        _recordingActiveState.value = ActiveState(true)
        videoCaptureTimerComponent.startTimer()

        if (startDelayEnabledLiveData.value == true) {
            clearStartDelay()
        }

        val shouldPlayWhenRecordingStarts = teleprompterRepository.playWhenRecordingStarts
        if (shouldPlayWhenRecordingStarts) {
            startPlayingCurrentPage()
        }
    }

    /**
     * Resetting the counter to 0 makes the next recording's timer text start from zero. The
     * marquee is stopped together with the recording.
     */
    fun onRecordingEnd() {
        _recordingActiveState.value = ActiveState(false)
        videoCaptureTimerComponent.stopTimer()
        _recordingTimerSecondsLiveData.value = 0

        stopPlaying()
    }

    /**
     * The save runs in viewModelScope, so it is cancelled if the view model is cleared first.
     */
    fun onVideoCaptured() {
        currentVideoUri?.let { videoUri ->
            viewModelScope.launch {
                fileStorageRepository.saveCapturedVideo(videoUri, this@CameraModeViewModel)
            }
        }
    }

    /**
     * The file is made visible as a media resource before its URI is read and shown in the snack
     * bar.
     */
    fun onVideoCapturedLegacy(file: File) {
        fileStorageRepository.makeFileVisibleAsMediaResource(file)
        val uriForFile = fileStorageRepository.getUriForFile(file)
        _showVideoSnackBarEvent.value = Event(ShowVideoSnackBarEvent(value = uriForFile))
    }

    /**
     * Does nothing until cameraTypeState has a value. Otherwise it swaps FRONT and BACK and
     * persists the new code, and the view state follows from cameraTypeLiveData.
     */
    fun onSwitchCameraButtonClicked() {
        cameraTypeState.value?.let { cameraTypeStateValue ->
            val newCameraType = cameraTypeStateValue.value.let {
                when(it) {
                    CameraType.FRONT -> CameraType.BACK
                    CameraType.BACK -> CameraType.FRONT
                }
            }
            appRepository.cameraType = CameraType.getCode(newCameraType)
        }
    }

    fun onTimerClicked() {
        if (isTimerEnabled()) {
            stopTimer()
        } else {
            startTimer()
        }
    }

    /**
     * A long click stops the timer and then resets it, whereas a short click only toggles it.
     */
    fun onTimerLongClicked() {
        stopTimer()
        resetTimer()
    }

    fun onSettingsOpened(opened: Boolean) {
        settingsOpenedLiveData.value = opened
    }

    /**
     * Toggles the hidden flag: false becomes true, true becomes false, and a null value becomes
     * false, because null == false is false.
     */
    fun onMarqueeTapped() {
        marqueeControlsHiddenLiveData.value = marqueeControlsHiddenLiveData.value == false
    }

    fun onSkipFlipDelayClicked() {
        skipFlipDelay()
    }

    /**
     * With the speed setting active, the page loops from the previous cue point so the speed can
     * be previewed. Otherwise, with three pages (lastIndex 2) at index 1 and flippingDelay 0, the
     * view moves to index 2 and plays. The next stop there is on the last page and stops playback.
     * A positive delay stops playback and defers the flip to the countdown, and a negative delay
     * just stops. If pages or the current page are null, nothing happens.
     */
    override fun onTeleprompterStoppedAtPage(page: VTeleprompterPage) {
        if (isSpeedSettingEnabled()) {
            onPreviousCuePointClick()
            startPlayingCurrentPage()
        } else {
            val flipDelay = teleprompterRepository.flippingDelay
            pagesState.value?.let { pagesValue ->
                currentPageState.value?.let { currentPageValue ->
                    if (currentPageValue.index >= pagesValue.lastIndex) {
                        stopPlaying()
                    } else if (flipDelay > 0) {
                        stopPlaying()
                        //startFlipDelay initiates NextPageClicked and StartPlaying again
                        startFlipDelay(flipDelay)
                    } else if (flipDelay == 0) {
                        //call onNextPageClick and startPlayingCurrentPage here
                        onNextPageClicked()
                        startPlayingCurrentPage()
                    } else {
                        stopPlaying()
                    }
                }
            }
        }
    }

    /**
     * Resolves the device from the event's deviceId, then looks up the key map by the device
     * descriptor. The action is the first key, in map iteration order, whose mapped key code
     * equals the event's, so when two actions share a code only one fires. A missing map or no
     * match does nothing. A stored name that matches no SupportedKeyAction constant makes valueOf
     * throw inside the launched job. The Job is returned so the caller can wait for or cancel the
     * lookup.
     */
    fun onExternalInputDeviceKeyEvent(keyEvent: KeyEvent): Job {
        return viewModelScope.launch {
            val externalInputDevice = appRepository.getExternalInputDevice(keyEvent.deviceId)
            val action = keyMapRepository.getKeyMapSuspend(externalInputDevice.descriptor)
                ?.keymap
                ?.filter { it.value == keyEvent.keyCode }
                ?.keys
                ?.firstOrNull()

            action?.let {
                when(SupportedKeyAction.valueOf(action)) {
                    SupportedKeyAction.PlayOrPause -> onPlayClicked()
                    SupportedKeyAction.ScrollToPreviousCuePoint -> onPreviousCuePointClick()
                    SupportedKeyAction.ScrollToNextCuePoint -> onNextCuePointClick()
                    SupportedKeyAction.SwitchToNextPage -> onNextPageClicked()
                    SupportedKeyAction.SwitchToPreviousPage -> onPrevPageClicked()
                    SupportedKeyAction.StartOrStopRecording -> onRecordBtnClicked()
                }
            }
        }
    }

    /**
     * A manual page change cancels a pending flip countdown first, so the countdown cannot later
     * advance from the new page.
     */
    fun onPagePositionChange(position: Int) {
        if (flipDelayEnabledLiveData.value == true) {
            cancelFlipDelay()
        }
        onPagePositionChanged(position)
    }

    /**
     * Feeds both previewShownState and the tutorial mediator, which uses this flag as one of its
     * two sources.
     */
    fun onPermissionsGranted(granted: Boolean) {
        permissionsGranted.value = granted
    }

    /**
     * Only id 5 records the camera-mode tutorial as shown and finishes. Every other id advances to
     * the next step.
     */
    fun onTutorialNextClicked(id: Int) {
        when(id) {
            5 -> {
                appRepository.cameraModeTutorialShown.set(true)
                _tutorialEvents.value = Event(TutorialEvent.Finish)
            }
            else -> {
                _tutorialEvents.value = Event(TutorialEvent.Next)
            }
        }
    }

    /**
     * Finishing early sets the app-wide tutorialsShown flag rather than the camera-mode one.
     */
    fun onTutorialFinishClicked() {
        appRepository.tutorialsShown = true
        _tutorialEvents.value = Event(TutorialEvent.Finish)
    }
}

/**
 * The pending status is released on the IO dispatcher. The event is then posted after withContext
 * returns to the caller's dispatcher, where setValue must run on the main thread. Clearing
 * currentVideoUri afterwards makes a repeated onVideoCaptured a no-op until the next
 * startRecording.
 */
suspend fun CameraModeViewModel.releaseCapturedVideo(uri: Uri) {
    withContext(Dispatchers.IO) {
        fileStorageRepository.releasePendingStatusFromFile(uri)
    }
    _showVideoSnackBarEvent.value = Event(ShowVideoSnackBarEvent(value = uri))
    // Reset the current video URI as it has been released
    currentVideoUri = null
}
