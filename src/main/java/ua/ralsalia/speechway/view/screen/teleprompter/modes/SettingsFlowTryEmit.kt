/*
 * Passes the latest values of the four shared holders, by name, to the view model's
 * tryEmitSettingsFlowShownState.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import kotlin.jvm.internal.Ref

internal class SettingsFlowTryEmit(
    private val isPlaying: Ref.ObjectRef<Boolean?>,
    private val isSettingsOpened: Ref.ObjectRef<Boolean?>,
    private val isControlsHidden: Ref.ObjectRef<Boolean?>,
    private val delayEnabled: Ref.ObjectRef<Boolean?>,
    private val source: SettingsFlowShownSource,
) : () -> Unit {
    override fun invoke() = emit()

    /**
     * Reads the holders at call time, so a holder whose source has not yet delivered is passed as
     * null.
     */
    fun emit() {
        source.viewModel.tryEmitSettingsFlowShownState(
            isPlaying = isPlaying.element,
            isSettingsOpened = isSettingsOpened.element,
            isControlsHidden = isControlsHidden.element,
            delayEnabled = delayEnabled.element,
        )
    }
}
