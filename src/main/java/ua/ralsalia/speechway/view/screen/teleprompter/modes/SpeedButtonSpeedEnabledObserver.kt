/*
 * On each speed-setting change, recomputes speed-button visibility; the size flag and controls
 * visibility come from the view model, with null counting as false.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer

internal class SpeedButtonSpeedEnabledObserver(
    private val tryEmit: MarqueeSpeedButtonTryEmit,
    private val source: MarqueeSpeedButtonVisibleStateSource
) : Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        tryEmit(
            value,
            source.viewModel.sizeSettingEnabledLiveData.value == true,
            source.viewModel.marqueeControlsVisibleState.value?.value ?: false
        )
    }
}
