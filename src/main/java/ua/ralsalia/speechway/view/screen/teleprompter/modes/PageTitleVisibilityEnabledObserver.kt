/*
 * Stores each new value of the page title toggle in the holder it shares with PageTitleTryEmit,
 * then triggers an emit attempt.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class PageTitleVisibilityEnabledObserver(
    private val isPageTitleEnabled: Ref.ObjectRef<Boolean?>,
    private val tryEmit: PageTitleTryEmit,
) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        isPageTitleEnabled.element = value
        tryEmit.emit()
    }
}
