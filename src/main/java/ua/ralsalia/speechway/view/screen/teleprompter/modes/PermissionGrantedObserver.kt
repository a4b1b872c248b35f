/*
 * Stores the latest permission flag in the Ref shared with TutorialStartCheck before rerunning the
 * check, so the check reads the new value.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class PermissionGrantedObserver(
    private val permissionGranted: Ref.ObjectRef<Boolean?>,
    private val tryEmit: TutorialStartCheck,
) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        permissionGranted.element = t
        tryEmit.update()
    }
}
