/*
 * Stores each new indicator style name in the shared reference, then triggers the updater, which
 * also reads the line height reference.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer

import kotlin.jvm.internal.Ref

internal class IndicatorStyleObserver(
    private val indicatorStyle: Ref.ObjectRef<String?>,
    private val updater: IndicatorLineHeightUpdater,
) : Observer<String> {

    override fun onChanged(t: String?) {
        indicatorStyle.element = t
        updater.invoke()
    }
}
