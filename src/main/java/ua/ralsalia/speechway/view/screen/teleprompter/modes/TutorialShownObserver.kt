/*
 * Stores the latest tutorial-shown flag in the Ref shared with TutorialStartCheck, then reruns the
 * check so it sees the new value.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class TutorialShownObserver(
    private val teleprompterTutorialShown: Ref.ObjectRef<Boolean?>,
    private val tryEmit: TutorialStartCheck,
) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        teleprompterTutorialShown.element = t
        tryEmit.update()
    }
}
