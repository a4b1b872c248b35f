/*
 * On each controls-visibility change, recomputes size-button visibility, reading both setting
 * flags from the view model and counting null as false.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer

internal class SizeButtonControlsObserver(
    private val tryEmit: MarqueeSizeButtonTryEmit,
    private val source: MarqueeSizeButtonVisibleStateSource
) : Observer<VisibleState> {

    override fun onChanged(value: VisibleState) {
        tryEmit(
            source.viewModel.speedSettingEnabledLiveData.value == true,
            source.viewModel.sizeSettingEnabledLiveData.value == true,
            value.value
        )
    }
}
