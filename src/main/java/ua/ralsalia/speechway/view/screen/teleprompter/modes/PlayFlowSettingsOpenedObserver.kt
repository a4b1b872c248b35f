/*
 * Stores each new settings-opened value in the holder it shares with PlayFlowTryEmit, then
 * triggers a play flow emit attempt.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class PlayFlowSettingsOpenedObserver(
    private val isSettingsOpened: Ref.ObjectRef<Boolean?>,
    private val tryEmit: PlayFlowTryEmit,
) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        isSettingsOpened.element = value
        tryEmit.emit()
    }
}
