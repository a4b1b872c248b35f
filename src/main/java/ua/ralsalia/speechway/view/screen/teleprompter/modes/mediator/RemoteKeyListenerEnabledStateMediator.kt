/*
 * Combines three Boolean LiveData sources into one EnabledState. Each source update stores its
 * value in a field and calls tryEmit. Nothing is published until all three sources have delivered
 * a value, and after that every update from any source recomputes the state.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes.mediator

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import ua.ralsalia.speechway.view.screen.teleprompter.modes.EnabledState

class RemoteKeyListenerEnabledStateMediator(
    remoteControlEnabledLiveData: LiveData<Boolean>,
    settingsShownLiveData: LiveData<Boolean>,
    premiumActiveLiveData: LiveData<Boolean>
) : MediatorLiveData<EnabledState>() {

    var remoteControlEnabled: Boolean? = null
    var premiumActive: Boolean? = null
    var settingsShown: Boolean? = null

    init {
        addSource(remoteControlEnabledLiveData) {
            remoteControlEnabled = it
            tryEmit()
        }
        addSource(premiumActiveLiveData){
            premiumActive = it
            tryEmit()
        }
        addSource(settingsShownLiveData){
            settingsShown = it
            tryEmit()
        }
    }

    override fun onActive() {
        super.onActive()
    }

    fun tryEmit() {
        if ((settingsShown != null) &&(premiumActive != null) && (remoteControlEnabled != null)) {
            // Enabled only when settings are hidden, premium is active and remote control is on,
            // so false, true, true gives true and any shown settings give false.
            value = EnabledState(settingsShown == false && premiumActive == true && remoteControlEnabled == true)
        }
    }
}
