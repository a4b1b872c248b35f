/*
 * Stores the latest controls visibility into a shared box, then asks the play-button combiner to
 * recompute from all three boxes.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class ControlsVisibleObserver(
    private val controlsVisible: Ref.ObjectRef<Boolean?>,
    private val tryEmit: MarqueePlayButtonTryEmit
) : Observer<VisibleState> {

    override fun onChanged(value: VisibleState) {
        controlsVisible.element = value.value
        tryEmit()
    }
}
