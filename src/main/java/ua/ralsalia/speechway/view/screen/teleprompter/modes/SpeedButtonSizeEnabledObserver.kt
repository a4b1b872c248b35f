/*
 * On each size-setting change, recomputes speed-button visibility; the speed flag and controls
 * visibility come from the view model, with null counting as false.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer

internal class SpeedButtonSizeEnabledObserver(
    private val tryEmit: MarqueeSpeedButtonTryEmit,
    private val source: MarqueeSpeedButtonVisibleStateSource
) : Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        tryEmit(
            source.viewModel.speedSettingEnabledLiveData.value == true,
            value,
            source.viewModel.marqueeControlsVisibleState.value?.value ?: false
        )
    }
}
