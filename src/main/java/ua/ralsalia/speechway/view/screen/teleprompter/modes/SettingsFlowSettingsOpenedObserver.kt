/*
 * Stores each new settings-opened value in the holder it shares with SettingsFlowTryEmit, then
 * triggers a settings flow emit attempt.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class SettingsFlowSettingsOpenedObserver(
    private val isSettingsOpened: Ref.ObjectRef<Boolean?>,
    private val tryEmit: SettingsFlowTryEmit,
) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        isSettingsOpened.element = value
        tryEmit.emit()
    }
}
