/*
 * Stores the latest done-button visibility into a shared box, then asks the play-button combiner
 * to recompute from all three boxes.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class DoneButtonVisibleObserver(
    private val doneBtnVisible: Ref.ObjectRef<Boolean?>,
    private val tryEmit: MarqueePlayButtonTryEmit
) : Observer<VisibleState> {

    override fun onChanged(value: VisibleState) {
        doneBtnVisible.element = value.value
        tryEmit()
    }
}
