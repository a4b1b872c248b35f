package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ua.ralsalia.speechway.util.Event

/** Emits TutorialEvent.Start after a one-second delay once all preconditions are met: the
 *  teleprompter tutorial is shown, permission is granted, the tutorial was accepted and the
 *  camera-mode tutorial hasn't been shown yet. */
internal class TutorialStartCheck(
    private val liveData: MediatorLiveData<Event<TutorialEvent>>,
    private val teleprompterTutorialShown: Ref.ObjectRef<Boolean?>,
    private val permissionGranted: Ref.ObjectRef<Boolean?>,
    private val model: CameraModeViewModel,
) : () -> Unit {

    override fun invoke() = update()

    fun update() {
        if (teleprompterTutorialShown.element == null || permissionGranted.element == null) {
            return
        }
        // Repository flags are read fresh on every update rather than kept in refs like the other
        // two.
        if (
            teleprompterTutorialShown.element == true &&
            permissionGranted.element == true &&
            model.appRepository.tutorialAccepted.get() &&
            !model.appRepository.cameraModeTutorialShown.get()
        ) {
            // Each qualifying update launches its own delayed emit. The coroutine lives in
            // viewModelScope, so clearing the model within the second drops the event.
            model.viewModelScope.launch {
                delay(1000L)
                liveData.value = Event(TutorialEvent.Start)
            }
        }
    }
}
