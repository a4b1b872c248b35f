/*
 * Builds the settings flow ShownState live data from four view model streams: playing state,
 * settings opened, controls hidden and delay enabled. Each stream writes into its own Ref holder
 * through an observer, and every change calls the one shared SettingsFlowTryEmit, which passes all
 * four latest values on.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref

internal class SettingsFlowShownSource(
    val viewModel: ClassicModeViewModel,
) : () -> MediatorLiveData<ShownState> {
    override fun invoke(): MediatorLiveData<ShownState> {
        val data = MediatorLiveData<ShownState>()
        val isPlaying = Ref.ObjectRef<Boolean?>()
        val isSettingsOpened = Ref.ObjectRef<Boolean?>()
        val isControlsHidden = Ref.ObjectRef<Boolean?>()
        val delayEnabled = Ref.ObjectRef<Boolean?>()
        // The holders and the emitter are created before any source is added, since the observers
        // need them.
        val tryEmit = SettingsFlowTryEmit(
            isPlaying,
            isSettingsOpened,
            isControlsHidden,
            delayEnabled,
            this,
        )
        // After its first change the playing holder is never null, but the other three stay null
        // until their source delivers.
        data.addSource(
            viewModel.playingState,
            SettingsFlowPlayingObserver(isPlaying, tryEmit),
        )
        data.addSource(
            viewModel.settingsOpenedLiveData,
            SettingsFlowSettingsOpenedObserver(isSettingsOpened, tryEmit),
        )
        data.addSource(
            viewModel.controlsHiddenLiveData,
            SettingsFlowControlsHiddenObserver(isControlsHidden, tryEmit),
        )
        data.addSource(
            viewModel.isDelayEnabledLiveData,
            SettingsFlowDelayEnabledObserver(delayEnabled, tryEmit),
        )
        return data
    }
}
