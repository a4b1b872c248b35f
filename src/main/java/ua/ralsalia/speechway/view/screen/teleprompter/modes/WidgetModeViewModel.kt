/*
 * View-model state for the teleprompter's widget mode: it tracks whether the widget service is
 * running and whether settings are open, and turns both into UI states and one-shot events. The
 * launch button, widget preview and launched text map straight from the service flag. The
 * settings-flow state combines both flags through a mediator. Launch clicks only emit events; the
 * service flag changes when the view reports back through onWidgetLaunched. Tutorial events start
 * from repository flags, and marquee behaviour comes from the two delegates.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueeViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.view.MarqueeWidgetViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.view.VTeleprompterPage

class WidgetModeViewModel(
    private val marqueeViewModelDelegate: MarqueeViewModelDelegate,
    private val widgetViewModelDelegate: MarqueeWidgetViewModelDelegate,
    private val appRepository: AppRepository
) : ViewModel(), MarqueeViewModelDelegate by marqueeViewModelDelegate, MarqueeWidgetViewModelDelegate by widgetViewModelDelegate {
    private val _settingsOpenedLiveData = MutableLiveData(false)
    private val _serviceActiveLiveData = MutableLiveData(false)
    val launchButtonActiveState = _serviceActiveLiveData.map { ActiveState(it) }
    val widgetPreviewVisibleState = _serviceActiveLiveData.map { VisibleState(!it) }
    val launchedTextVisibleState = _serviceActiveLiveData.map { VisibleState(it) }

    private val _launchWidgetServiceEvent = MutableLiveData<Event<LaunchWidgetServiceEvent>>()
    val launchWidgetServiceEvent: LiveData<Event<LaunchWidgetServiceEvent>> =
        _launchWidgetServiceEvent

    private val _stopWidgetServiceEvent = MutableLiveData<Event<StopWidgetServiceEvent>>()
    val stopWidgetServiceEvent: LiveData<Event<StopWidgetServiceEvent>> =
        _stopWidgetServiceEvent

    /**
     * Shown only when settings are closed and the service is not running, e.g. settings false and
     * service true gives false. Lazy, so the sources are attached on first access.
     */
    val settingsFlowShownState: MediatorLiveData<ShownState> by lazy {
        MediatorLiveData<ShownState>().apply {
            var serviceLaunched: Boolean? = null
            var settingsOpened: Boolean? = null

            // Emits only once both sources have delivered a value
            fun tryEmit() {
                if (serviceLaunched != null && settingsOpened != null) {
                    value = ShownState(
                        value = !settingsOpened!! && !serviceLaunched!!
                    )
                }
            }

            addSource(launchButtonActiveState) {
                serviceLaunched = it.value
                tryEmit()
            }

            addSource(_settingsOpenedLiveData) {
                settingsOpened = it
                tryEmit()
            }
        }
    }
    val closeButtonShownState: LiveData<ShownState> by lazy {
        // Mirrors settingsFlowShownState, so reading it first also builds that mediator.
        settingsFlowShownState.map { ShownState(it.value) }
    }

    private val _tutorialEvents = MediatorLiveData<Event<TutorialEvent>>()
    val tutorialEvents: LiveData<Event<TutorialEvent>> = _tutorialEvents

    init {
        // Starts the tutorial after one second only if the teleprompter tutorial is shown, the
        // user accepted tutorials and the widget-mode tutorial is not yet shown. Each true
        // emission that meets these launches another delayed start.
        _tutorialEvents.addSource(appRepository.teleprompterTutorialShown.asFlow().asLiveData()) {
            if (it &&
                appRepository.tutorialAccepted.get() &&
                !appRepository.widgetModeTutorialShown.get()
            ) {
                viewModelScope.launch {
                    delay(1000)
                    _tutorialEvents.value = Event(TutorialEvent.Start)
                }
            }
        }
    }

    fun onSettingsOpened(opened: Boolean) {
        // The padding callback runs before the flag update that drives settingsFlowShownState.
        onPaddingShown(opened)
        _settingsOpenedLiveData.value = opened
    }

    fun onLaunchBtnClicked() {
        // The flag is not changed here, so repeated clicks before onWidgetLaunched reports back
        // emit the same event again.
        if (_serviceActiveLiveData.value == true) {
            _stopWidgetServiceEvent.value = Event(StopWidgetServiceEvent)
        } else {
            _launchWidgetServiceEvent.value = Event(LaunchWidgetServiceEvent)
        }
    }

    fun onWidgetLaunched(launched: Boolean) {
        _serviceActiveLiveData.value = launched
    }

    override fun onTeleprompterStoppedAtPage(page: VTeleprompterPage) {
        // Steps back to the previous cue point and restarts playback instead of staying stopped.
        onPreviousCuePointClick()
        startPlayingCurrentPage()
    }

    fun onTutorialNextClicked(id: Int) {
        // Step 2 ends the widget mode tutorial
        if (id != 2) {
            _tutorialEvents.value = Event(TutorialEvent.Next)
        } else {
            // Persisting this flag keeps the init check from starting the tutorial again.
            appRepository.widgetModeTutorialShown.set(true)
            _tutorialEvents.value = Event(TutorialEvent.Finish)
        }
    }

    fun onTutorialFinishClicked() {
        // Unlike step 2, this sets the general tutorialsShown flag, not widgetModeTutorialShown.
        appRepository.tutorialsShown = true
        _tutorialEvents.value = Event(TutorialEvent.Finish)
    }

}
