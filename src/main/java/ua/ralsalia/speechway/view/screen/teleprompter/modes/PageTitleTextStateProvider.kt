/*
 * Builds a mediator that combines the page list, current page and page name visibility into page
 * title text. Each source's observer writes its value into a shared reference and calls one shared
 * updater, which passes all three values to the view model.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData

import kotlin.jvm.internal.Ref

import ua.ralsalia.speechway.view.screen.teleprompter.view.CurrentPageState

internal class PageTitleTextStateProvider(
    val viewModel: ClassicModeViewModel
) : () -> MediatorLiveData<TextState> {
    override fun invoke(): MediatorLiveData<TextState> {
        val liveData = MediatorLiveData<TextState>()
        // All three references start null, so the view model's emit call can receive nulls until
        // every source has delivered.
        val pagesCount = Ref.ObjectRef<Int>()
        pagesCount.element = null
        val pageState = Ref.ObjectRef<CurrentPageState>()
        pageState.element = null
        val isPageTitleEnabled = Ref.ObjectRef<Boolean>()
        isPageTitleEnabled.element = null
        val updater =
            PageTitleTextUpdater(pageState, pagesCount, isPageTitleEnabled, this)
        // Sources are observed only while the returned mediator has active observers.
        liveData.addSource(
            viewModel.pagesState,
            PagesCountObserver(pagesCount, updater)
        )
        liveData.addSource(
            viewModel.currentPageState,
            PageStateObserver(pageState, updater)
        )
        liveData.addSource(
            viewModel.teleprompterRepository.pageNameVisibilityLiveData,
            PageTitleEnabledObserver(isPageTitleEnabled, updater)
        )
        return liveData
    }
}
