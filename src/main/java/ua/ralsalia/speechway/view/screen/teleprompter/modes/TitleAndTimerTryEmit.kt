/*
 * Hands the held controls-hidden value and the view model's timer setting to
 * tryTitleAndTimerFlowShownState.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import kotlin.jvm.internal.Ref

internal class TitleAndTimerTryEmit(
    private val isControlsHidden: Ref.ObjectRef<Boolean?>,
    private val source: TitleAndTimerFlowShownState,
) : () -> Unit {
    override fun invoke() = emit()

    fun emit() {
        // The timer flag is not held; it is read from the view model fresh on each call.
        source.viewModel.tryTitleAndTimerFlowShownState(
            isControlsHidden = isControlsHidden.element,
            isTimerEnabled = source.viewModel.isTimerEnabled(),
        )
    }
}
