/*
 * On every call, forwards the latest page state, page count and title visibility from the shared
 * references to the view model, which it reaches through the provider.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import kotlin.jvm.internal.Ref

import ua.ralsalia.speechway.view.screen.teleprompter.view.CurrentPageState

internal class PageTitleTextUpdater(
    private val pageState: Ref.ObjectRef<CurrentPageState>,
    private val pagesCount: Ref.ObjectRef<Int>,
    private val isPageTitleEnabled: Ref.ObjectRef<Boolean>,
    private val provider: PageTitleTextStateProvider
) : () -> Unit {
    override fun invoke() {
        provider.viewModel.tryEmitPageTitleTextState(
            pageState.element,
            pagesCount.element,
            isPageTitleEnabled.element,
        )
    }
}
