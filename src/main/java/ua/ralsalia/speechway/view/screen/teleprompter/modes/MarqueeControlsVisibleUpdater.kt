package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData

internal class MarqueeControlsVisibleUpdater(
    private val liveData: MediatorLiveData<VisibleState>,
) : (Boolean?, Boolean?) -> Unit {

    override fun invoke(hidden: Boolean?, settingsOpened: Boolean?) {
        // Skip until both sources hold a value; the previous visibility stays in place.
        if (hidden == null || settingsOpened == null) return
        // Visible only while the controls aren't hidden and the settings aren't open.
        liveData.setValue(VisibleState(!hidden && !settingsOpened))
    }
}
