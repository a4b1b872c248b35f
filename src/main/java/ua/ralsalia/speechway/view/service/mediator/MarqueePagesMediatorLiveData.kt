/*
 * Merges the loaded pages with the marquee config, the side padding flag and the playing state
 * into one list of pages for observers. Each source callback stores its latest value in a field
 * and calls tryEmit. That method emits nothing until all four sources have delivered a value, then
 * copies every page with the current settings.
 */
package ua.ralsalia.speechway.view.service.mediator

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueePlayingState
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeConfig
import ua.ralsalia.speechway.view.screen.teleprompter.view.VTeleprompterPage

/**
 * Mediator class that uses 4 parts of marquee state to build list of [VTeleprompterPage]
 * instances required for the adapter.
 */
class MarqueePagesMediatorLiveData(
    marqueeConfigState: LiveData<MarqueeConfig>,
    isSidePaddingVisibleState: LiveData<Boolean>,
    marqueePlayingState: LiveData<MarqueePlayingState>,
    loadedMarqueePagesState: LiveData<List<VTeleprompterPage>>
) : MediatorLiveData<List<VTeleprompterPage>>() {

    /**
     * These hold the last value from each source, and null here means that source has not emitted
     * yet.
     */
    var content: List<VTeleprompterPage>? = null
    var config: MarqueeConfig? = null
    var isPaddingShown: Boolean? = null
    var playingState: MarqueePlayingState? = null

    init {
        addSource(loadedMarqueePagesState) {
            content = it
            tryEmit()
        }
        addSource(marqueeConfigState) {
            config = it
            tryEmit()
        }
        addSource(isSidePaddingVisibleState) {
            isPaddingShown = it
            tryEmit()
        }
        addSource(marqueePlayingState) {
            playingState = it
            tryEmit()
        }
    }

    private fun tryEmit() {
        // Each early return keeps the list unpublished until every source has emitted at least
        // once.
        val config = config ?: return
        val isPaddingShown = isPaddingShown ?: return
        val playingState = playingState ?: return
        val content = content ?: return

        // Only the Playing state carries a page id, so for any other state toPlayPageId is null.
        val toPlayPageId = (playingState as? MarqueePlayingState.Playing)?.pageId
        // Any single source change rebuilds the whole list. For example, three pages with the
        // playing id equal to the second page's id give isPlaying false, true, false.
        value = content.map {
            it.copy(
                // Setting "isPlaying" status according to the "playingState".
                isPlaying = it.id == toPlayPageId,
                config = config,
                isSidePaddingShown = isPaddingShown
            )
        }
    }
}
