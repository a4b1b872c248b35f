package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData

internal class MarqueeControlsVisibleStateProvider(
    val model: CameraModeViewModel,
) : () -> MediatorLiveData<VisibleState> {

    /**
     * Each call builds a separate LiveData; nothing is emitted until both sources hold non-null
     * values.
     */
    override fun invoke(): MediatorLiveData<VisibleState> {
        val thisApply = MediatorLiveData<VisibleState>()
        val tryEmit = MarqueeControlsVisibleUpdater(thisApply)
        thisApply.addSource(model.marqueeControlsHiddenLiveData, MarqueeHiddenObserver(tryEmit, this))
        thisApply.addSource(model.settingsOpenedLiveData, MarqueeSettingsObserver(tryEmit, this))
        return thisApply
    }
}
