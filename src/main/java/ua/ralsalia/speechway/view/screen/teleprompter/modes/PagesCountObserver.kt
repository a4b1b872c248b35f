/*
 * Stores the size of each new page list as the page count, then triggers the page title updater.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer

import kotlin.jvm.internal.Ref

internal class PagesCountObserver(
    private val pagesCount: Ref.ObjectRef<Int>,
    private val updater: PageTitleTextUpdater
) : Observer<List<*>> {
    override fun onChanged(t: List<*>?) {
        pagesCount.element = t!!.size
        updater.invoke()
    }
}
