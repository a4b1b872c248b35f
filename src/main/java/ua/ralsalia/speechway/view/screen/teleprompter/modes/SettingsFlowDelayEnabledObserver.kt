/*
 * Stores each new delay-enabled value in the holder it shares with SettingsFlowTryEmit, then
 * triggers a settings flow emit attempt.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class SettingsFlowDelayEnabledObserver(
    private val delayEnabled: Ref.ObjectRef<Boolean?>,
    private val tryEmit: SettingsFlowTryEmit,
) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        delayEnabled.element = value
        tryEmit.emit()
    }
}
