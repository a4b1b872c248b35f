/*
 * Computes size-button visibility and writes it to the given mediator on every call.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData

/**
 * combine 3 sources: :speedSettingEnabled, :sizeSettingEnabled, :controlsVisible
 */
internal class MarqueeSizeButtonTryEmit(
    private val data: MediatorLiveData<VisibleState>
) : (Boolean, Boolean, Boolean) -> Unit {

    override fun invoke(speedSetting: Boolean, sizeSetting: Boolean, controlsVisible: Boolean) {
        // Visible when only size is open, or when controls show and neither setting is open.
        val buttonVisible = (!speedSetting && sizeSetting) || (controlsVisible && (!speedSetting && !sizeSetting))
        data.value = VisibleState(buttonVisible)
    }
}
