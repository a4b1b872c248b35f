/*
 * Each call builds a new MediatorLiveData for marquee-controls visibility, fed by the model's
 * hidden and settings-opened streams. Each source's observer pairs its own new value with the
 * other stream's current value, then passes both to one shared updater that emits only once both
 * values are known.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData

internal class MarqueeControlsVisibleStateProvider(
    val model: CameraModeViewModel,
) : () -> MediatorLiveData<VisibleState> {

    override fun invoke(): MediatorLiveData<VisibleState> {
        val liveData = MediatorLiveData<VisibleState>()
        val tryEmit = MarqueeControlsVisibleUpdater(liveData)
        liveData.addSource(model.marqueeControlsHiddenLiveData, MarqueeHiddenObserver(tryEmit, this))
        liveData.addSource(model.settingsOpenedLiveData, MarqueeSettingsObserver(tryEmit, this))
        return liveData
    }
}
