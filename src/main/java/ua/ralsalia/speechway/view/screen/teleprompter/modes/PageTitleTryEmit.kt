/*
 * Passes three shared mutable cells to the view model's page-title visibility emitter. An observer
 * writes its cell and then calls emit, which reads the current values of all three cells, nulls
 * included, at that moment.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import kotlin.jvm.internal.Ref

import ua.ralsalia.speechway.view.screen.teleprompter.view.CurrentPageState

internal class PageTitleTryEmit(
    private val pagesCount: Ref.ObjectRef<Int?>,
    private val isPageTitleEnabled: Ref.ObjectRef<Boolean?>,
    private val pageState: Ref.ObjectRef<CurrentPageState?>,
    private val provider: PageTitleVisibilitySource
) : () -> Unit {
    /**
     * Arguments go in count, enabled, page-state order, unlike the text updater's page-state-first
     * order.
     */
    override fun invoke() = emit()

    fun emit() {
        provider.viewModel.tryEmitPageTitleVisibilityState(
            pagesCount.element,
            isPageTitleEnabled.element,
            pageState.element
        )
    }
}
