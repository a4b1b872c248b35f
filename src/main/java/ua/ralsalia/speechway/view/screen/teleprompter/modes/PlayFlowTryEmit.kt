/*
 * Hands the latest held settings-opened and controls-hidden values to the view model's
 * tryEmitPlayFlowShownState, which it reaches through the source.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import kotlin.jvm.internal.Ref

internal class PlayFlowTryEmit(
    private val isSettingsOpened: Ref.ObjectRef<Boolean?>,
    private val isControlsHidden: Ref.ObjectRef<Boolean?>,
    private val source: PlayFlowShownSource,
) : () -> Unit {
    /**
     * Calling the object as a function does the same as emit().
     */
    override fun invoke() = emit()

    fun emit() {
        source.viewModel.tryEmitPlayFlowShownState(isSettingsOpened.element, isControlsHidden.element)
    }
}
