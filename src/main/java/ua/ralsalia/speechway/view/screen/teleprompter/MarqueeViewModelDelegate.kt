/*
 * Declares what a marquee view model exposes: LiveData for pages, playing state, speed-setting and
 * user-input state, the current page, the background and one-off events. It also takes callbacks
 * for clicks, page ends, and position or layout changes.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import androidx.lifecycle.LiveData

import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeBasePosition
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ActiveState
import ua.ralsalia.speechway.view.screen.teleprompter.modes.EnabledState
import ua.ralsalia.speechway.view.screen.teleprompter.view.CurrentPageState
import ua.ralsalia.speechway.view.screen.teleprompter.view.VScript
import ua.ralsalia.speechway.view.screen.teleprompter.view.VTeleprompterPage

interface MarqueeViewModelDelegate {

    val pagesState: LiveData<List<VTeleprompterPage>>

    fun onScriptLoaded(value: VScript)

    /**
     * Suspending, so it must be called from a coroutine or another suspend function.
     */
    suspend fun retrieveAndLoadScript(scriptId: String)

    /**
     * Returns its answer synchronously, whereas speedSettingEnabledState has to be observed.
     */
    fun isSpeedSettingEnabled(): Boolean

    val speedSettingEnabledState: LiveData<ActiveState>

    val playingState: LiveData<MarqueePlayingState>
    fun onSpeedSettingActive(active: Boolean)

    fun onPrevPageClicked()

    fun onNextPageClicked()

    fun onPageEnded()

    fun onPlayClicked()


    fun startPlayingCurrentPage()


    fun stopPlaying()

    fun onNextCuePointClick()

    fun onPreviousCuePointClick()

    fun onPreviousCuePointLongClick()

    fun onTeleprompterStoppedAtPage(page: VTeleprompterPage)

    /**
     * Wraps each MarqueePageEvent in Event rather than emitting it directly.
     */
    val marqueePageEvent: LiveData<Event<MarqueePageEvent>>

    fun onMarqueePositionChanged(page: VTeleprompterPage, position: MarqueeBasePosition)

    fun onTextLineHeightChanged(textLineHeight: Float)


    fun onPagePositionChanged(position: Int)

    fun onRequestedMarqueePositionChanged(position: MarqueeBasePosition)

    fun onPaddingShown(opened: Boolean)

    fun onIndicatorVerticalPositionChanged(topPosition: Int)

    val marqueeUserInputEnabledState: LiveData<EnabledState>

    /**
     * Carries an Int payload wrapped in Event rather than a plain value.
     */
    val flipPageEvent: LiveData<Event<Int>>

    val currentPageState: LiveData<CurrentPageState>

    val backgroundState: LiveData<BackgroundState>

}
