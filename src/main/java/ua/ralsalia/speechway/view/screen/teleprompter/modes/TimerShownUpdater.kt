/*
 * Combines the timer-enabled and settings-opened flags, which the two timer observers write into
 * shared Refs, and sets the resulting ShownState on the MediatorLiveData.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref

internal class TimerShownUpdater(
    private val liveData: MediatorLiveData<ShownState>,
    private val timerEnabled: Ref.ObjectRef<Boolean?>,
    private val settingsOpened: Ref.ObjectRef<Boolean?>,
) : () -> Unit {

    override fun invoke() = update()

    fun update() {
        // Emits nothing until both observers have delivered a value, so a single early update
        // can't show the timer.
        if (timerEnabled.element == null || settingsOpened.element == null) return
        liveData.value =
            ShownState(timerEnabled.element == true && settingsOpened.element == false)
    }
}
