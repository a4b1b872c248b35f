/*
 * Stores each new line height in the shared reference, then asks the updater to recompute the
 * indicator height from it.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer

import kotlin.jvm.internal.Ref

internal class IndicatorLineHeightObserver(
    private val lineHeight: Ref.ObjectRef<Float?>,
    private val updater: IndicatorLineHeightUpdater,
) : Observer<Float> {

    override fun onChanged(t: Float?) {
        lineHeight.element = t
        updater.invoke()
    }
}
