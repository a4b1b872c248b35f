/*
 * Records the page title visibility flag in the shared reference, then triggers the updater to
 * re-emit the title text.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer

import kotlin.jvm.internal.Ref

internal class PageTitleEnabledObserver(
    private val isPageTitleEnabled: Ref.ObjectRef<Boolean>,
    private val updater: PageTitleTextUpdater
) : Observer<Boolean> {

    override fun onChanged(t: Boolean?) {
        isPageTitleEnabled.element = t
        updater.invoke()
    }
}
