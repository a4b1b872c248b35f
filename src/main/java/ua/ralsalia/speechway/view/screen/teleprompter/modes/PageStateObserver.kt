/*
 * Records each current page state in the shared reference and triggers the page title updater,
 * which also reads the page count and visibility flag.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer

import kotlin.jvm.internal.Ref

import ua.ralsalia.speechway.view.screen.teleprompter.view.CurrentPageState

internal class PageStateObserver(
    private val pageState: Ref.ObjectRef<CurrentPageState>,
    private val updater: PageTitleTextUpdater
) : Observer<CurrentPageState> {

    override fun onChanged(t: CurrentPageState?) {
        pageState.element = t
        updater.invoke()
    }
}
