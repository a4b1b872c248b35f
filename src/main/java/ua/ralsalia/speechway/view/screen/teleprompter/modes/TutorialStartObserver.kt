/*
 * Starts the classic mode tutorial whenever the observed flag is true, provided the tutorial was
 * accepted and not yet shown.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ua.ralsalia.speechway.util.Event

internal class TutorialStartObserver(
    private val liveData: MediatorLiveData<Event<TutorialEvent>>,
    private val viewModel: ClassicModeViewModel,
) : Observer<Boolean> {

    override fun onChanged(t: Boolean) {
        if (t && viewModel.appRepository.tutorialAccepted.get() &&
            !viewModel.appRepository.classicModeTutorialShown.get()
        ) {
            // Posts the Start event, wrapped in an Event, after one second in the view model
            // scope, so it is dropped if that scope is cancelled first.
            viewModel.viewModelScope.launch {
                delay(1_000)
                liveData.value = Event(TutorialEvent.Start)
            }
        }
    }
}
