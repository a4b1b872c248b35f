/*
 * Backs the classic teleprompter screen. Marquee, timer and delay behaviour is forwarded to three
 * injected delegates. Repository settings, delegate state and two local flags are combined into
 * view states. Most combined states use a MediatorLiveData that stores the latest value of each
 * input in a local variable and emits only once every input is non-null. User actions (play, tap,
 * timer, skip, external key presses, tutorial buttons) go to delegate calls, and the
 * delay-finished listener set in init continues playback once a starting or page-flip delay ends.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import android.util.Log
import android.view.KeyEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import ua.ralsalia.speechway.SupportedKeyAction
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.KeyMapRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.view.screen.teleprompter.DelaysViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueePlayingState
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueeViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.TimerViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.modes.mediator.RemoteKeyListenerEnabledStateMediator
import ua.ralsalia.speechway.view.screen.teleprompter.view.CurrentPageState
import ua.ralsalia.speechway.view.screen.teleprompter.view.VTeleprompterPage

/**
 * Members used but not declared here, such as playingState, pagesState, currentPageState,
 * isDelayEnabledLiveData and timerSecondsState, come from the delegated interfaces; the overridden
 * onPlayClicked and onTeleprompterStoppedAtPage replace the delegate's forwarding.
 */
class ClassicModeViewModel(
    marqueeViewModelDelegate: MarqueeViewModelDelegate,
    timerViewModelDelegate: TimerViewModelDelegate,
    delaysViewModelDelegate: DelaysViewModelDelegate,
    internal val appRepository: AppRepository,
    private val keyMapRepository: KeyMapRepository,
    internal val teleprompterRepository: TeleprompterRepository,
) : ViewModel(),
    MarqueeViewModelDelegate by marqueeViewModelDelegate,
    TimerViewModelDelegate by timerViewModelDelegate,
    DelaysViewModelDelegate by delaysViewModelDelegate {

    /**
     * Both flags start as false rather than null, so mediators that depend on them get a first
     * value as soon as they are observed.
     */
    internal val settingsOpenedLiveData = MutableLiveData(false)
    internal val controlsHiddenLiveData = MutableLiveData(false)

    /**
     * The fade group's visibility is derived from the indicator style alone.
     */
    val fadeGroupVisibleState = teleprompterRepository.indicatorStyleLiveData
        .map(IndicatorStyleToFadeGroup())

    val playGroupVisibilityState by lazy {
        isDelayEnabledLiveData.map(DelayEnabledToPlayGroup())
    }
    val pageControlsVisibilityState = MutableLiveData<VisibleState>()

    /**
     * Recomputed whenever the page count, the show-title setting or the current page changes; each
     * input's latest value lives in the local vars below.
     */
    val pageTitleVisibilityState: MediatorLiveData<VisibleState> by lazy {
        MediatorLiveData<VisibleState>().apply {
            var pagesCount: Int? = null
            var isPageTitleEnabled: Boolean? = null
            var currentPageState: CurrentPageState? = null
            addSource(pagesState.map { it.size }) {
                pagesCount = it
                tryEmitPageTitleVisibilityState(pagesCount, isPageTitleEnabled, currentPageState)
            }
            addSource(appRepository.isShowTitleEnabledLiveData()) {
                isPageTitleEnabled = it
                tryEmitPageTitleVisibilityState(pagesCount, isPageTitleEnabled, currentPageState)
            }
            addSource(this@ClassicModeViewModel.currentPageState) {
                currentPageState = it
                tryEmitPageTitleVisibilityState(pagesCount, isPageTitleEnabled, currentPageState)
            }
        }
    }
    /**
     * Same three inputs as the visibility state, cached separately so the text can be rebuilt
     * whenever any one of them changes.
     */
    val pageTitleTextState: MediatorLiveData<TextState> by lazy {
        MediatorLiveData<TextState>().apply {
            var currentPageState: CurrentPageState? = null
            var pagesCount: Int? = null
            var isShowPageTitleEnabled: Boolean? = null
            addSource(this@ClassicModeViewModel.currentPageState) {
                currentPageState = it
                tryEmitPageTitleTextState(currentPageState, pagesCount, isShowPageTitleEnabled)
            }
            addSource(pagesState.map { it.size }) {
                pagesCount = it
                tryEmitPageTitleTextState(currentPageState, pagesCount, isShowPageTitleEnabled)
            }
            addSource(appRepository.isShowTitleEnabledLiveData()) {
                isShowPageTitleEnabled = it
                tryEmitPageTitleTextState(currentPageState, pagesCount, isShowPageTitleEnabled)
            }
        }
    }


    val mainTimerVisibilityState = teleprompterRepository.timerVisibilityLiveData
        .map(TimerVisibilityToMain())
    /**
     * Converts the timer's seconds stream into display text.
     */
    val timerTextState = timerSecondsState.map(TimerSecondsToText())

    val delayGroupVisibilityState by lazy {
        isDelayEnabledLiveData.map(DelayEnabledToDelayGroup())
    }


    /**
     * Combines play state, the settings flag, the controls flag and delay state; the emit rules
     * are in tryEmitSettingsFlowShownState.
     */
    val settingsFlowShownState: MediatorLiveData<ShownState> by lazy {
        MediatorLiveData<ShownState>().apply {
            var isPlaying: Boolean? = null
            var isSettingsOpened: Boolean? = null
            var isControlsHidden: Boolean? = null
            var delayEnabled: Boolean? = null

            addSource(playingState.map { it is MarqueePlayingState.Playing }) {
                isPlaying = it
                tryEmitSettingsFlowShownState(isPlaying, isSettingsOpened, isControlsHidden, delayEnabled)
            }
            addSource(settingsOpenedLiveData) {
                isSettingsOpened = it
                tryEmitSettingsFlowShownState(isPlaying, isSettingsOpened, isControlsHidden, delayEnabled)
            }
            addSource(controlsHiddenLiveData) {
                isControlsHidden = it
                tryEmitSettingsFlowShownState(isPlaying, isSettingsOpened, isControlsHidden, delayEnabled)
            }
            addSource(isDelayEnabledLiveData) {
                delayEnabled = it
                tryEmitSettingsFlowShownState(isPlaying, isSettingsOpened, isControlsHidden, delayEnabled)
            }

        }
    }
    /**
     * The close button follows the settings flow's shown state, so it is only shown together with
     * that flow.
     */
    val closeButtonShownState by lazy {
        settingsFlowShownState.map(SettingsShownToCloseButton())
    }

    val playFlowShownState: MediatorLiveData<ShownState> by lazy {
        MediatorLiveData<ShownState>().apply {
            var isSettingsOpened: Boolean? = null
            var isControlsHidden: Boolean? = null
            addSource(settingsOpenedLiveData) {
                isSettingsOpened = it
                tryEmitPlayFlowShownState(isSettingsOpened, isControlsHidden)
            }
            addSource(controlsHiddenLiveData) {
                isControlsHidden = it
                tryEmitPlayFlowShownState(isSettingsOpened, isControlsHidden)
            }
        }
    }

    /**
     * isTimerEnabled starts as false instead of null, so the first controls-hidden value can
     * already emit. Each timer tick re-reads isTimerEnabled() from the timer delegate.
     */
    val titleAndTimerFlowShownState: MediatorLiveData<ShownState> by lazy {
        MediatorLiveData<ShownState>().apply {
            var isControlsHidden: Boolean? = null
            var isTimerEnabled = false
            addSource(controlsHiddenLiveData) {
                isControlsHidden = it
                tryTitleAndTimerFlowShownState(isControlsHidden, isTimerEnabled)
            }
            addSource(timerSecondsState.map { this@ClassicModeViewModel.isTimerEnabled() }) {
                isTimerEnabled = it
                tryTitleAndTimerFlowShownState(isControlsHidden, isTimerEnabled)
            }
        }
    }


    val indicatorLineVisibleState = teleprompterRepository.indicatorStyleLiveData
        .map(IndicatorStyleToLine())

    /**
     * The two observers write the latest line height and style into shared Ref holders and share
     * one updater; the updater receives this mediator and both holders.
     */
    val indicatorLineHeightState by lazy {
        MediatorLiveData<IndicatorLineHeightState>().apply {
            val lastLineHeight = Ref.ObjectRef<Float?>()
            val indicatorStyle = Ref.ObjectRef<String?>()
            val updater = IndicatorLineHeightUpdater(
                this,
                lastLineHeight,
                indicatorStyle
            )
            addSource(teleprompterRepository.textLineHeightLiveData, IndicatorLineHeightObserver(lastLineHeight, updater))
            addSource(teleprompterRepository.indicatorStyleLiveData, IndicatorStyleObserver(indicatorStyle, updater))

        }
    }

    val indicatorTopMarginState = teleprompterRepository.topPaddingLiveData.map(TopPaddingToMargin())
    val indicatorHeightState = teleprompterRepository.textLineHeightLiveData.map(TextLineHeightToHeight())

    val pagePlayingActiveState = playingState.map(PlayingStateToActive())

    /**
     * Enabling depends on the remote-control setting, whether settings are open and premium
     * status; the combining rule is inside the mediator class.
     */
    val remoteKeyListenerEnabledState by lazy {
        RemoteKeyListenerEnabledStateMediator(
            appRepository.isRemoteControlEnabledLiveData,
            settingsOpenedLiveData,
            appRepository.isPremiumLiveData
        )
    }

    val backgroundColorState: LiveData<BackgroundColorState> =
        teleprompterRepository.colorSchemeLiveData.map(ColorSchemeToBackground())

    /**
     * Resumes playback after a delay ends. A starting delay simply plays the current page; a flip
     * delay first advances to the next page and then plays it.
     */
    init {
        Log.d(this.javaClass.name, "bravo")
        onDelayFinishedListener = object : DelaysViewModelDelegate.OnDelayFinishedListener {
            override fun onDelayFinished(delayType: DelayType) {
                when (delayType) {
                    DelayType.StartingDelay -> startPlayingCurrentPage()
                    DelayType.FlipDelay -> {
                        onNextPageClicked()
                        startPlayingCurrentPage()
                    }
                }
            }
        }
    }

    /**
     * Toggles playback. While playing it stops; otherwise a positive playDelay (e.g. 3) starts a
     * StartingDelay, and 0 or a negative value plays immediately.
     */
    override fun onPlayClicked() {
        if (playingState.value is MarqueePlayingState.Playing) {
            stopPlaying()
        } else {
            val delay = teleprompterRepository.playDelay
            if (delay > 0) {
                startDelay(DelayType.StartingDelay, delay)
            } else {
                this.startPlayingCurrentPage()
            }
        }
    }

    /**
     * Flips the flag only from false to true; any other value, including null, becomes false.
     */
    fun onMarqueeTapped() {
        controlsHiddenLiveData.value = (controlsHiddenLiveData.value == false)
    }

    fun onSettingsOpened(isOpened: Boolean) {
        this.settingsOpenedLiveData.value = isOpened
    }

    /**
     * Pauses a running timer or starts it otherwise; the value is not reset here.
     */
    fun onTimerClicked() {
        if (isTimerEnabled()) {
            stopTimer()
        } else {
            startTimer()
        }
    }

    /**
     * Stops and then clears the timer, so the next click starts from zero.
     */
    fun onTimerLongClicked() {
        stopTimer()
        resetTimer()
    }

    /**
     * Called when scrolling reaches the end of a page. With the speed setting on, the page replays
     * from the previous cue point. Otherwise a flip decision is made, but only when both the page
     * list and the current page are known; if either is null nothing happens.
     */
    override fun onTeleprompterStoppedAtPage(page: VTeleprompterPage) {
        if (this.isSpeedSettingEnabled()) {
            // speed setting active: replay from the previous cue point
            onPreviousCuePointLongClick()
            startPlayingCurrentPage()
        } else {
            val flipDelay = teleprompterRepository.flippingDelay
            val pages = pagesState.value
            val pageState = currentPageState.value
            if (pages != null && pageState != null) {
                // E.g. with 3 pages lastIndex is 2, so stopping on index 2 ends playback instead
                // of flipping.
                if (pageState.index >= pages.lastIndex) {
                    // last page reached, we stop playback
                    stopPlaying()
                    return
                }
                if (flipDelay > 0) {
                    // we stop scrolling and wait `delay` seconds
                    stopPlaying()
                    // Playback resumes on the next page via the FlipDelay branch of the listener
                    // set in init.
                    startDelay(DelayType.FlipDelay, flipDelay)
                } else if (flipDelay == 0) {
                    // we simply continue playback w/o any delay
                    onNextPageClicked()
                    startPlayingCurrentPage()
                } else {
                    // we didn't finish all pages, but some unknown situation occurred
                    // no idea what to do here now, just stopping
                    stopPlaying()
                }
            }
        }
    }

    /**
     * Ends the running delay early; whether the finished listener then runs depends on the delay
     * delegate.
     */
    fun onSkipClicked() {
        skipDelay()
    }

    /**
     * Runs in viewModelScope because the device and keymap lookups are suspend calls. The keymap
     * maps action names to key codes. The first action whose code equals the pressed key is
     * chosen, and the coroutine returns when there is no keymap or no matching action.
     */
    fun onExternalInputDeviceKeyEvent(keyEvent: KeyEvent) = viewModelScope.launch {
        val externalInputDevice = appRepository.getExternalInputDevice(keyEvent.deviceId)
        val keymap = keyMapRepository.getKeyMapSuspend(externalInputDevice.descriptor)?.keymap
            ?.filterValues { keyCode -> keyCode == keyEvent.keyCode }
            ?.keys?.firstOrNull() ?: return@launch
        // The matched action name is turned into a SupportedKeyAction; constants not listed below
        // are ignored.
        when (SupportedKeyAction.valueOf(keymap)) {
            SupportedKeyAction.PlayOrPause -> onPlayClicked()
            SupportedKeyAction.ScrollToPreviousCuePoint -> onPreviousCuePointClick()
            SupportedKeyAction.ScrollToNextCuePoint -> onNextCuePointClick()
            SupportedKeyAction.SwitchToNextPage -> onNextPageClicked()
            SupportedKeyAction.SwitchToPreviousPage -> onPrevPageClicked()
            else -> {}
        }
    }

    /**
     * Shows settings only when all four inputs are known and all are false. For example, when
     * playback starts, isPlaying becomes true and the flow hides.
     */
    internal fun tryEmitSettingsFlowShownState(
        isPlaying: Boolean?,
        isSettingsOpened: Boolean?,
        isControlsHidden: Boolean?,
        delayEnabled: Boolean?
    ) {
        if (isPlaying == null || isSettingsOpened == null || isControlsHidden == null || delayEnabled == null) {
            return
        }
        settingsFlowShownState.value = ShownState(
            isSettingsOpened == false && isPlaying == false && isControlsHidden == false && delayEnabled == false
        )
    }

    /**
     * The play flow is shown while settings are closed and controls are visible; it ignores play
     * and delay state.
     */
    internal fun tryEmitPlayFlowShownState(
        isSettingsOpened: Boolean?,
        isControlsHidden: Boolean?
    ) {
        if (isSettingsOpened == null || isControlsHidden == null) {
            return
        }
        playFlowShownState.value = ShownState(
            isSettingsOpened == false && isControlsHidden == false
        )
    }

    /**
     * Emits only while the timer is not enabled, showing the flow when controls are visible. While
     * the timer runs, the previous value stays in place.
     */
    internal fun tryTitleAndTimerFlowShownState(
        isControlsHidden: Boolean?,
        isTimerEnabled: Boolean?
    ) {
        if (isControlsHidden == null || isTimerEnabled == null) {
            return
        }
        if (isTimerEnabled == false) {
            titleAndTimerFlowShownState.value = ShownState(isControlsHidden == false)
        }
    }

    /**
     * Builds "number title" text. For example, index 1 of 3 pages with title "Intro" and titles
     * enabled gives "2/3 Intro". A single page with titles disabled gives two empty parts, and
     * trim() turns that into an empty string.
     */
    internal fun tryEmitPageTitleTextState(
        pageState: CurrentPageState?,
        pagesCount: Int?,
        isPageTitleEnabled: Boolean?
    ) {
        if (pageState == null || pagesCount == null || isPageTitleEnabled == null) {
            return
        }
        // The page number is shown only for more than one page, so a single page shows just its
        // title.
        val isMultiPage = pagesCount > 1
        val currentPageNumber = pageState.index + 1
        val pageTitleNotBlank = pageState.title.isNotBlank() && isPageTitleEnabled

        val pageNumber = if (isMultiPage) "$currentPageNumber/$pagesCount" else ""

        val pageTitle = if (pageTitleNotBlank) pageState.title else ""

        pageTitleTextState.value = TextState("$pageNumber $pageTitle".trim())
    }

    /**
     * The title bar is visible when there are several pages or a non-blank title is allowed. For
     * example, one page with title "Intro" but titles disabled gives false.
     */
    internal fun tryEmitPageTitleVisibilityState(
        pagesCount: Int?,
        isPageTitleEnabled: Boolean?,
        pageState: CurrentPageState?
    ) {
        if (pagesCount == null || isPageTitleEnabled == null || pageState == null) {
            return
        }
        val isMultiPage = pagesCount > 1
        val pageTitleNotBlank = pageState.title.isNotBlank() && isPageTitleEnabled

        pageTitleVisibilityState.value = VisibleState(isMultiPage || pageTitleNotBlank)
    }

    /**
     * Fed by the teleprompter-tutorial-shown preference as a flow; the observer receives the
     * mediator and this view model so it can post the first event.
     */
    private val _tutorialEvents: MediatorLiveData<Event<TutorialEvent>> =
        MediatorLiveData<Event<TutorialEvent>>().apply {
            addSource(
                appRepository.teleprompterTutorialShown.asFlow().asLiveData(),
                TutorialStartObserver(this, this@ClassicModeViewModel)
            )
        }

    /**
     * Only the read-only type is exposed, so posting events stays inside this class.
     */
    val tutorialEvents: LiveData<Event<TutorialEvent>> = _tutorialEvents

    /**
     * Step id 2 ends the tutorial: the classic-mode tutorial is marked shown and Finish is posted;
     * any other id moves to the next step.
     */
    fun onTutorialNextClicked(id: Int) {
        if (id == 2) {
            appRepository.classicModeTutorialShown.set(true)
            _tutorialEvents.value = Event(TutorialEvent.Finish)
        } else {
            _tutorialEvents.value = Event(TutorialEvent.Next)
        }
    }

    /**
     * Skipping from any step sets the general tutorialsShown flag rather than the classic-mode
     * one, then finishes.
     */
    fun onTutorialFinishClicked() {
        appRepository.tutorialsShown = true
        _tutorialEvents.value = Event(TutorialEvent.Finish)
    }
}
