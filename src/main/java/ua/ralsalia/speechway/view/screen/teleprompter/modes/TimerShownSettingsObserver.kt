/*
 * Stores the latest settings-opened flag in the Ref shared with TimerShownUpdater, then reruns the
 * updater so it reads the new value.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class TimerShownSettingsObserver(
    private val settingsOpened: Ref.ObjectRef<Boolean?>,
    private val tryEmit: TimerShownUpdater,
) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        settingsOpened.element = t
        tryEmit.update()
    }
}
