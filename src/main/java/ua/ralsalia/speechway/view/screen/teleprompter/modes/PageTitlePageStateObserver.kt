/*
 * Stores each new current page state in the holder it shares with PageTitleTryEmit, then triggers
 * an emit attempt.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref
import ua.ralsalia.speechway.view.screen.teleprompter.view.CurrentPageState

internal class PageTitlePageStateObserver(
    private val pageState: Ref.ObjectRef<CurrentPageState?>,
    private val tryEmit: PageTitleTryEmit,
) : Observer<CurrentPageState?> {
    override fun onChanged(value: CurrentPageState?) {
        // Null is stored as is, so a cleared page state reaches the next emit as null.
        pageState.element = value
        tryEmit.emit()
    }
}
