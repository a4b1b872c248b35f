/*
 * Builds a fresh mediator for speed-button visibility on each call, wiring three view-model
 * sources to observers that recompute through one shared combiner.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData

/**
 * from 3 sources: :sizeSettingEnabledLiveData, :speedSettingEnabledLiveData, :marqueeControlsVisibleState
 */
internal class MarqueeSpeedButtonVisibleStateSource(
    val viewModel: CameraModeViewModel
) : () -> MediatorLiveData<VisibleState> {

    override fun invoke(): MediatorLiveData<VisibleState> { // speedBtn
        return MediatorLiveData<VisibleState>().apply {

            // Each observer reads the other two inputs from the view model and treats missing
            // values as false, so an emission can happen before every source has a value.
            val tryEmit = MarqueeSpeedButtonTryEmit(this)

            addSource(viewModel.sizeSettingEnabledLiveData, SpeedButtonSizeEnabledObserver(tryEmit, this@MarqueeSpeedButtonVisibleStateSource))

            addSource(viewModel.speedSettingEnabledLiveData, SpeedButtonSpeedEnabledObserver(tryEmit, this@MarqueeSpeedButtonVisibleStateSource))

            addSource(viewModel.marqueeControlsVisibleState, SpeedButtonControlsObserver(tryEmit, this@MarqueeSpeedButtonVisibleStateSource))
        }
    }
}
