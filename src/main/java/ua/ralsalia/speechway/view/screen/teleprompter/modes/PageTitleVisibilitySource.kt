package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref
import ua.ralsalia.speechway.view.screen.teleprompter.view.CurrentPageState

/**
 * Builds the page title visibility from the pages count, the page title toggle and the
 * current page state; every change of one of them triggers a new emit attempt.
 */
internal class PageTitleVisibilitySource(
    val viewModel: ClassicModeViewModel,
) : () -> MediatorLiveData<VisibleState> {
    override fun invoke(): MediatorLiveData<VisibleState> {
        val data = MediatorLiveData<VisibleState>()
        // Each call makes fresh cells that start as null, so every returned MediatorLiveData keeps
        // its own state.
        val pageState = Ref.ObjectRef<CurrentPageState?>()
        val pagesCount = Ref.ObjectRef<Int?>()
        val isPageTitleEnabled = Ref.ObjectRef<Boolean?>()
        // tryEmit and the observers share these cells, so every emit reads the latest value of all
        // three sources.
        val tryEmit = PageTitleTryEmit(pagesCount, isPageTitleEnabled, pageState, this)
        // The first callbacks can run before later sources have delivered, so those cells may
        // still be null.
        data.addSource(
            viewModel.pagesState,
            PageTitlePagesCountObserver(pagesCount, tryEmit),
        )
        data.addSource(
            viewModel.teleprompterRepository.pageNameVisibilityLiveData,
            PageTitleVisibilityEnabledObserver(isPageTitleEnabled, tryEmit),
        )
        data.addSource(
            viewModel.currentPageState,
            PageTitlePageStateObserver(pageState, tryEmit),
        )
        return data
    }
}
