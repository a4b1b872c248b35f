/*
 * Pairs each new settings-opened flag with the model's current controls-hidden value and passes
 * both to the shared visibility updater.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer

internal class MarqueeSettingsObserver(
    private val tryEmit: MarqueeControlsVisibleUpdater,
    private val provider: MarqueeControlsVisibleStateProvider,
) : Observer<Boolean> {
    override fun onChanged(settingsOpened: Boolean?) {
        tryEmit(provider.model.marqueeControlsHiddenLiveData.value, settingsOpened)
    }
}
