/*
 * Stores the latest flip-delay flag, which may be null, into a shared box, then asks the
 * play-button combiner to recompute its visibility.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class FlipDelayEnabledObserver(
    private val flipDelayEnabled: Ref.ObjectRef<Boolean?>,
    private val tryEmit: MarqueePlayButtonTryEmit
) : Observer<Boolean?> {

    override fun onChanged(value: Boolean?) {
        flipDelayEnabled.element = value
        tryEmit()
    }
}
