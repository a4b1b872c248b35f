/*
 * Pairs each new hidden flag with the model's current settings-opened value and passes both to the
 * shared visibility updater.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer

internal class MarqueeHiddenObserver(
    private val tryEmit: MarqueeControlsVisibleUpdater,
    private val provider: MarqueeControlsVisibleStateProvider,
) : Observer<Boolean> {
    override fun onChanged(hidden: Boolean?) {
        tryEmit(hidden, provider.model.settingsOpenedLiveData.value)
    }
}
