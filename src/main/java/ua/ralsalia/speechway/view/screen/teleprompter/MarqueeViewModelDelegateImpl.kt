/*
 * Drives a teleprompter marquee screen by holding the script pages, the current page, the playing
 * state and the speed-setting mode as LiveData the view observes. It also turns view and user
 * callbacks into state changes and one-shot events. A script enters through retrieveAndLoadScript
 * or onScriptLoaded, which fill _loadedContent once, and pagesState is built from that list with
 * the page config, side padding and playing state. Page flips move _currentPageState and emit
 * flipPageEvent, while cue-point actions emit marqueePageEvent tagged with the current page id.
 * The extension functions at the end map a stored script into view models, splitting each
 * paragraph into one item per line.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import java.util.UUID

import ua.ralsalia.speechway.SupportedColorScheme
import ua.ralsalia.speechway.model.ContentItem
import ua.ralsalia.speechway.model.MCuePoint
import ua.ralsalia.speechway.model.MTextParagraph
import ua.ralsalia.speechway.model.ScriptContentPage
import ua.ralsalia.speechway.model.datasource.database.model.MScript
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.ScriptsRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.util.span.Spans
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeBasePosition
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeConfig
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ActiveState
import ua.ralsalia.speechway.view.screen.teleprompter.modes.EnabledState
import ua.ralsalia.speechway.view.screen.teleprompter.view.CurrentPageState
import ua.ralsalia.speechway.view.screen.teleprompter.view.VScript
import ua.ralsalia.speechway.view.screen.teleprompter.view.VTeleprompterPage
import ua.ralsalia.speechway.view.service.mediator.MarqueePagesMediatorLiveData
import ua.ralsalia.speechway.view.service.mediator.TeleprompterPageConfigMediatorLiveData

class MarqueeViewModelDelegateImpl(
    private val teleprompterRepository: TeleprompterRepository,
    private val appRepository: AppRepository,
    private val scriptsRepository: ScriptsRepository
) : MarqueeViewModelDelegate {

    /**
     * Lazy, so both sources are attached only on first access. Nothing is emitted until both a
     * color and an opacity have arrived, and after that each change of either re-emits with the
     * latest pair. valueOf throws IllegalArgumentException if the stored scheme name matches no
     * SupportedColorScheme constant.
     */
    override val backgroundState: MediatorLiveData<BackgroundState> by lazy {
        MediatorLiveData<BackgroundState>().apply {
            var color :Int? = null
            var opacity :Int? = null

            fun update() {
                val currentColor = color
                val currentOpacity = opacity
                if (currentColor != null && currentOpacity != null) {
                    value = BackgroundState(currentColor, currentOpacity)
                }
            }

            addSource(teleprompterRepository.colorSchemeLiveData) {
                color = SupportedColorScheme.valueOf(it).backgroundColorRes
                update()
            }
            addSource(teleprompterRepository.widgetOpacityLiveData) {
                opacity = it
                update()
            }
        }
    }

    /**
     * Each value is wrapped in Event, so observers can tell a fresh request from one already
     * handled after resubscribing.
     */
    override val marqueePageEvent: MutableLiveData<Event<MarqueePageEvent>> = MutableLiveData<Event<MarqueePageEvent>>()

    private val _flipPageEvent = MutableLiveData<Event<Int>>()
    override val flipPageEvent: LiveData<Event<Int>> = _flipPageEvent

    /**
     * Starts as Stopped, so onPlayClicked's first toggle goes to Playing.
     */
    private val _playingState = MutableLiveData<MarqueePlayingState>(MarqueePlayingState.Stopped)
    override val playingState: LiveData<MarqueePlayingState> = _playingState


    private val _currentPageState = MutableLiveData<CurrentPageState>()
    private val _loadedContent = MutableLiveData<List<VTeleprompterPage>>()
    private val _isSidePaddingShownLiveData = MutableLiveData(false)

    // a new config mediator is created on every access
    private val _marqueePageConfigLiveData: TeleprompterPageConfigMediatorLiveData
        get() = TeleprompterPageConfigMediatorLiveData(teleprompterRepository, appRepository)

    /**
     * Lazy, so the config getter runs only once here and every later read of pagesState reuses the
     * same mediator and its sources.
     */
    override val pagesState: MediatorLiveData<List<VTeleprompterPage>> by lazy {
        MarqueePagesMediatorLiveData(
            _marqueePageConfigLiveData,
            _isSidePaddingShownLiveData,
            _playingState,
            _loadedContent
        )
    }

    override val currentPageState: LiveData<CurrentPageState> = _currentPageState
    private val _speedSetupEnabledLiveData = MutableLiveData(false)
    /**
     * This and marqueeUserInputEnabledState are opposites of one flag, so while speed setting is
     * active, marquee user input is disabled.
     */
    override val speedSettingEnabledState: LiveData<ActiveState> =
        _speedSetupEnabledLiveData.map { ActiveState(it) }


    override val marqueeUserInputEnabledState: LiveData<EnabledState> =
        _speedSetupEnabledLiveData.map { isSpeedSettingActive -> EnabledState(!isSpeedSettingActive) }

    /**
     * Only the first script is applied; later calls are ignored once _loadedContent holds a list.
     * The current page starts at index 0. first() throws NoSuchElementException if the script has
     * no pages.
     */
    override fun onScriptLoaded(value: VScript) {
        if (_loadedContent.value == null) {//init state
            _loadedContent.value = value.content
            _currentPageState.value = CurrentPageState(
                value.content.first().id,
                0,
                value.content.first().title
            )
        }
    }

    /**
     * A flag that was never set (null) counts as false.
     */
    override fun isSpeedSettingEnabled(): Boolean = _speedSetupEnabledLiveData.value == true

    /**
     * If the repository finds no script, nothing changes and the screen keeps its earlier state.
     */
    override suspend fun retrieveAndLoadScript(scriptId: String) {
        getScript(scriptId)?.let { onScriptLoaded(it) }
    }

    override fun onPlayClicked() {
        // Toggles play/stop. Playing needs a current page; without one the state stays Stopped.
        _playingState.value = if (_playingState.value is MarqueePlayingState.Playing) {
            MarqueePlayingState.Stopped
        } else {
            _currentPageState.value?.let { currentPageState ->
                MarqueePlayingState.Playing(currentPageState.id)
            } ?: MarqueePlayingState.Stopped
        }
    }

    /**
     * Stopping first makes observers see Stopped before Playing for the next page. On the last
     * page flipNextPage does nothing, so playback restarts on the same page.
     */
    override fun onPageEnded() {
        stopPlaying()
        flipNextPage()
        startPlayingCurrentPage()
    }

    /**
     * Playback stops only when moving away from a page that is currently playing. Positions past
     * the end are clamped; with 5 pages, position 7 becomes index 4.
     */
    override fun onPagePositionChanged(position: Int) {
        _currentPageState.value?.let { state ->
            pagesState.value?.let { pages ->

                val currentPlayingSlide = state.index
                val newSlide = position

                if (currentPlayingSlide != newSlide && pages[currentPlayingSlide].isPlaying) {
                    stopPlaying()
                }

                val normalizedPosition = if (position > pages.lastIndex) {
                    pages.lastIndex
                } else {
                    position
                }

                _currentPageState.value =
                    CurrentPageState(
                        pages[normalizedPosition].id, normalizedPosition,
                        pages[normalizedPosition].title
                    )

            }
        }
    }

    override fun onNextPageClicked() {
        flipNextPage()
    }

    override fun onPrevPageClicked() {
        flipPreviousPage()
    }

    /**
     * Cue-point requests carry the current page id so the view acts on that page only. With no
     * current page nothing is emitted.
     */
    override fun onNextCuePointClick() {
        currentPageState.value?.let { currentPage ->
            currentPage.id.let { currentPageId ->
                marqueePageEvent.value =
                    Event(MarqueePageEvent(MarqueePageEvent.NEXT_CUE_POINT_CODE, currentPageId))
            }
        }
    }

    override fun onPreviousCuePointClick() {
        currentPageState.value?.let { currentPage ->
            currentPage.id.let { currentPageId ->
                marqueePageEvent.value = Event(
                    MarqueePageEvent(
                        MarqueePageEvent.PREV_CUE_POINT_CODE,
                        currentPageId
                    )
                )
            }
        }
    }

    /**
     * A long press on previous asks the view to go to the page's start point rather than one cue
     * point back.
     */
    override fun onPreviousCuePointLongClick() {
        currentPageState.value?.let { currentPage ->
            currentPage.id.let { currentPageId ->
                marqueePageEvent.value = Event(
                    MarqueePageEvent(
                        MarqueePageEvent.START_POINT_CODE,
                        currentPageId
                    )
                )
            }
        }
    }

    /**
     * The matching page object is changed in place, so no new pagesState value is emitted. first
     * throws NoSuchElementException if no page has that id.
     */
    override fun onMarqueePositionChanged(page: VTeleprompterPage, position: MarqueeBasePosition) {
        pagesState.value?.let { pages ->
            pages.first { it.id == page.id }.contentPosition = position
        }
    }

    override fun onTextLineHeightChanged(textLineHeight: Float) {
        teleprompterRepository.textLineHeight = textLineHeight
    }

    /**
     * While speed setting is active, the page loops back to the previous cue point and keeps
     * playing. Otherwise, the last page stops, a positive or negative delay stops, and a zero
     * delay flips and plays the next page. With 3 pages, index 1 and delay 0, the current page
     * becomes index 2 and playing starts with its id. The page argument is not read.
     */
    override fun onTeleprompterStoppedAtPage(page: VTeleprompterPage) {
        if (isSpeedSettingEnabled()) {
            onPreviousCuePointClick()
            startPlayingCurrentPage()
        } else {

            val delay = teleprompterRepository.flippingDelay
            val pages = pagesState.value ?: return
            val currentState = _currentPageState.value ?: return
            val currentPageIndex = currentState.index

            if (currentPageIndex >= pages.lastIndex) {
                _playingState.value = MarqueePlayingState.Stopped
                return
            }

            if (delay > 0) {
                _playingState.value = MarqueePlayingState.Stopped
            } else if (delay == 0) {
                flipNextPage()
                /**
                 * we can not simply use currently passed through [onTeleprompterStoppedAtPage] method value page
                 * for compiling the [_playingState] event as passed value refers to the previous page
                 * stopped flipping
                 */
                _currentPageState.value?.let { flippedState ->
                    flippedState.id.let {
                        _playingState.value = MarqueePlayingState.Playing(it)
                    }
                }
            } else {
                _playingState.value = MarqueePlayingState.Stopped
            }
        }
    }

    /**
     * Latest position reported by the view. It is held until speed setting ends, then applied once
     * by moveToRealMarqueePosition.
     */
    private var marqueePosition: MarqueeBasePosition? = null
    override fun onRequestedMarqueePositionChanged(position: MarqueeBasePosition) {
        marqueePosition = position
    }

    override fun onIndicatorVerticalPositionChanged(topPosition: Int) {
        teleprompterRepository.topPadding = topPosition
    }

    private suspend fun getScript(scriptId: String) =
        scriptsRepository.getScriptSuspend(scriptId)?.toV()

    /**
     * With no current page the playing state is left unchanged.
     */
    override fun startPlayingCurrentPage() {
        _currentPageState.value?.let { currentPageState ->
            _playingState.value = MarqueePlayingState.Playing(currentPageState.id)
        }
    }

    override fun stopPlaying() {
        _playingState.value = MarqueePlayingState.Stopped
    }

    /**
     * No-op on the last page. Otherwise it advances one index and emits that index so the view can
     * scroll; with 4 pages (lastIndex 3), index 2 becomes 3.
     */
    private fun flipNextPage() {
        _currentPageState.value?.let { state ->
            pagesState.value?.let { pages ->
                if (state.index >= pages.lastIndex) {
                    return
                }

                val finalPosition = state.index + 1
                _currentPageState.value =
                    CurrentPageState(
                        pages[finalPosition].id, finalPosition,
                        pages[finalPosition].title
                    )
                _flipPageEvent.value = Event(finalPosition)
            }
        }
    }

    /**
     * No-op at index 0. Otherwise it moves back one index and emits it through flipPageEvent, like
     * flipNextPage.
     */
    private fun flipPreviousPage() {
        _currentPageState.value?.let { state ->
            pagesState.value?.let { pages ->
                if (state.index <= 0) {
                    return
                }

                val finalPosition = state.index - 1
                _currentPageState.value =
                    CurrentPageState(
                        pages[finalPosition].id, finalPosition,
                        pages[finalPosition].title
                    )
                _flipPageEvent.value = Event(finalPosition)
            }
        }
    }

    override fun onPaddingShown(opened: Boolean) {
        _isSidePaddingShownLiveData.value = opened
    }

    /**
     * Turning it on starts the current page and asks the view to report its marquee position. With
     * no current page, the flag is still set but neither step runs. Turning it off stops playback
     * and applies the last reported position.
     */
    override fun onSpeedSettingActive(active: Boolean) {
        _speedSetupEnabledLiveData.value = active
        if (active) {
            val currentState = _currentPageState.value ?: return

            startPlayingCurrentPage()
            marqueePageEvent.value =
                Event(
                    MarqueePageEvent(
                        MarqueePageEvent.POSITION_REQUEST_CODE,
                        currentState.id
                    )
                )
        } else {
            stopPlaying()
            moveToRealMarqueePosition()
        }
    }

    /**
     * Builds a new list of copied pages and posts it to _loadedContent, so pagesState receives a
     * fresh value. Only the current page gets the stored position. Clearing the position
     * afterwards stops it from being reapplied, and nothing happens if no position was reported.
     */
    private fun moveToRealMarqueePosition() {
        pagesState.value?.let { pages ->
            currentPageState.value?.let { currentPage ->
                marqueePosition?.let { newPagePosition ->
                    val newPages = pages.map { page ->
                        if (page.id == currentPage.id) {
                            page.copy(contentPosition = newPagePosition) //actual position
                        } else {
                            page.copy()
                        }
                    }
                    _loadedContent.value = newPages
                    marqueePosition = null
                }
            }
        }
    }
}

/**
 * Maps a stored script to the view model, converting every page and keeping the page list mutable.
 */
internal fun MScript.toV(): VScript {
    return VScript(
        id = id,
        title = title,
        edited = edited,
        created = created,
        content = content.map { it.toV() }.toMutableList(),
        pagesCount = pagesCount,
        empty = empty,
    )
}

/**
 * Every converted page starts not playing, without side padding, with a default config and at
 * position (0, 0f).
 */
private fun ScriptContentPage.toV(): VTeleprompterPage {
    return VTeleprompterPage(
        id = id,
        title = title,
        contentItems = contentItems.flatMap { it.toV() },
        isPlaying = false,
        isSidePaddingShown = false,
        config = MarqueeConfig(),
        contentPosition = MarqueeBasePosition(0, 0f),
    )
}

/**
 * A paragraph becomes spanned text, then is split by new line into one item per piece. A cue point
 * becomes a single item. Ids come from random UUIDs, so converting the same script twice gives
 * different item ids.
 */
private fun ContentItem.toV(): List<MContentItem> {
    return when (this) {
        is MTextParagraph -> {
            val spanned = Spans.convertToSpanned(text, spans)
            val newLineSpanned = Spans.splitWithNewLine(spanned)
            newLineSpanned.map { MContentItem.MTextParagraphContentItem(id = UUID.randomUUID().toString(), text = it) }
        }

        is MCuePoint -> return listOf(MContentItem.MCuePointContentItem(id = UUID.randomUUID().toString()))
    }
}
