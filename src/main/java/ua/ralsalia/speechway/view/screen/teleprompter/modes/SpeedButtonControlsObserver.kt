/*
 * On each controls-visibility change, recomputes speed-button visibility, reading both setting
 * flags from the view model and counting null as false.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer

internal class SpeedButtonControlsObserver(
    private val tryEmit: MarqueeSpeedButtonTryEmit,
    private val source: MarqueeSpeedButtonVisibleStateSource
) : Observer<VisibleState> {

    override fun onChanged(value: VisibleState) {
        tryEmit(
            source.viewModel.speedSettingEnabledLiveData.value == true,
            source.viewModel.sizeSettingEnabledLiveData.value == true,
            value.value
        )
    }
}
