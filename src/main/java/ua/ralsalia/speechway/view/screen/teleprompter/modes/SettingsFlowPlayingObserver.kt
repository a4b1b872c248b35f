/*
 * Turns each playing state into a flag, true only for MarqueePlayingState.Playing, stores it for
 * SettingsFlowTryEmit and triggers an emit attempt.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueePlayingState

internal class SettingsFlowPlayingObserver(
    private val isPlaying: Ref.ObjectRef<Boolean?>,
    private val tryEmit: SettingsFlowTryEmit,
) : Observer<MarqueePlayingState?> {
    override fun onChanged(value: MarqueePlayingState?) {
        // Null and any non-Playing state are both stored as false.
        isPlaying.element = value is MarqueePlayingState.Playing
        tryEmit.emit()
    }
}
