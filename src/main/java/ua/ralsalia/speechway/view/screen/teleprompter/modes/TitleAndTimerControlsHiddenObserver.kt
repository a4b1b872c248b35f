/*
 * Stores each new controls-hidden value in the holder it shares with TitleAndTimerTryEmit, then
 * triggers an emit attempt.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class TitleAndTimerControlsHiddenObserver(
    private val isControlsHidden: Ref.ObjectRef<Boolean?>,
    private val tryEmit: TitleAndTimerTryEmit,
) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        isControlsHidden.element = value
        tryEmit.emit()
    }
}
