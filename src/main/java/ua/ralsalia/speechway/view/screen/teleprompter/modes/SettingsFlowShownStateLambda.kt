/*
 * Builds a MediatorLiveData of ShownState that follows five model sources: playing state, settings
 * opened, recording, start delay and flip delay. Each source stores its latest value in a local
 * var and then calls tryEmit. tryEmit passes all five values to the model's
 * tryEmitSettingsFlowShownState, which is called on this mediator.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData

import ua.ralsalia.speechway.view.screen.teleprompter.MarqueePlayingState

class SettingsFlowShownStateLambda(
    private val model: CameraModeViewModel
) : () -> MediatorLiveData<ShownState> {
    override fun invoke(): MediatorLiveData<ShownState> {
        return MediatorLiveData<ShownState>().apply {
            // Null means that source has not emitted yet. These vars are created on each invoke
            // call, so every mediator keeps its own snapshot.
            var isPlaying: Boolean? = null
            var isOpenSettingsCompleted: Boolean? = null
            var isRecording: Boolean? = null
            var isStartDelayEnabled: Boolean? = null
            var isFlipDelayEnabled: Boolean? = null

            val tryEmit = {
                with(model) {
                    this@apply.tryEmitSettingsFlowShownState(
                        isPlaying,
                        isOpenSettingsCompleted,
                        isRecording,
                        isStartDelayEnabled,
                        isFlipDelayEnabled
                    )
                }
            }

            addSource(model.playingState) {
                // Only Playing counts as playing, and every other MarqueePlayingState gives false.
                isPlaying = it is MarqueePlayingState.Playing
                tryEmit()
            }
            addSource(model.settingsOpenedLiveData) {
                isOpenSettingsCompleted = it
                tryEmit()
            }
            addSource(model.recordingActiveState) {
                isRecording = it.value
                tryEmit()
            }
            addSource(model.startDelayEnabledLiveData) {
                isStartDelayEnabled = it
                tryEmit()
            }
            addSource(model.flipDelayEnabledLiveData) {
                isFlipDelayEnabled = it
                tryEmit()
            }
        }
    }
}
