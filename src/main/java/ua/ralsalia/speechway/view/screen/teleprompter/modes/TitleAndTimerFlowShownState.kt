/*
 * Builds a MediatorLiveData of ShownState that holds the inverse of
 * viewModel.controlsHiddenLiveData, so a hidden value of true emits shown false and false emits
 * shown true.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * TitleAndTimerFlowShownState
 *
 * @property viewModel ClassicModeViewModel - view model whose controls hidden state is observed
 */
internal class TitleAndTimerFlowShownState(
    val viewModel: ClassicModeViewModel,
) : () -> MediatorLiveData<ShownState> {

    override fun invoke(): MediatorLiveData<ShownState> {
        return MediatorLiveData<ShownState>().apply {
            // Null until the source first emits, so no ShownState is set before that.
            var flag: Boolean? = null
            val controlsShownListener = {
                flag?.let { value = ShownState(!it) }
            }
            val controlsHiddenListener = Observer<Boolean> { isHidden ->
                flag = isHidden
                // Emits the inverted value through the shared lambda.
                controlsShownListener()
            }
            addSource(viewModel.controlsHiddenLiveData, controlsHiddenListener)
        }
    }
}
