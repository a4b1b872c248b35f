/*
 * Builds the play flow ShownState live data from two view model streams, settings opened and
 * controls hidden. Each stream gets its own observer, which writes the latest value into a Ref
 * holder and then calls the one shared PlayFlowTryEmit, so each attempt sees the newest value of
 * both.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref

internal class PlayFlowShownSource(
    val viewModel: ClassicModeViewModel,
) : () -> MediatorLiveData<ShownState> {
    override fun invoke(): MediatorLiveData<ShownState> {
        val data = MediatorLiveData<ShownState>()
        val isSettingsOpened = Ref.ObjectRef<Boolean?>()
        val isControlsHidden = Ref.ObjectRef<Boolean?>()
        // Both holders start null, so an emit made before the other source delivers passes null
        // for that flag.
        val tryEmit = PlayFlowTryEmit(isSettingsOpened, isControlsHidden, this)
        data.addSource(
            viewModel.settingsOpenedLiveData,
            PlayFlowSettingsOpenedObserver(isSettingsOpened, tryEmit),
        )
        data.addSource(
            viewModel.controlsHiddenLiveData,
            PlayFlowControlsHiddenObserver(isControlsHidden, tryEmit),
        )
        return data
    }
}
