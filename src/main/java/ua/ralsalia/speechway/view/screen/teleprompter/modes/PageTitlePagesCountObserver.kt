/*
 * Records the size of each new pages list, then triggers a page title emit attempt.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class PageTitlePagesCountObserver(
    private val pagesCount: Ref.ObjectRef<Int?>,
    private val tryEmit: PageTitleTryEmit,
) : Observer<List<*>> {
    override fun onChanged(value: List<*>) {
        // Only the size is kept; the list items are ignored.
        pagesCount.element = value.size
        tryEmit.emit()
    }
}
