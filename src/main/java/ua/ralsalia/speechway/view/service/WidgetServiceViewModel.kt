/*
 * Drives the button visibility and playing state of a teleprompter marquee widget run from a
 * service. The view model hands marquee, widget and flip-delay behaviour to the three delegates it
 * is built with, and loads the script for scriptId once on creation. It combines their LiveData
 * with its own controls-shown flag into per-button VisibleState streams. Play, move, resize and
 * close share one rule, while speed and size each follow their own. Tapping the marquee toggles
 * the controls flag, which feeds every button stream.
 */
package ua.ralsalia.speechway.view.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ua.ralsalia.speechway.view.screen.teleprompter.FlipDelayViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueePlayingState
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueeViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ActiveState
import ua.ralsalia.speechway.view.screen.teleprompter.modes.VisibleState
import ua.ralsalia.speechway.view.screen.teleprompter.view.MarqueeWidgetViewModelDelegate

class WidgetServiceViewModel(
    scriptId: String,
    marqueeDelegate: MarqueeViewModelDelegate,
    marqueeWidgetDelegate: MarqueeWidgetViewModelDelegate,
    flipDelayViewModelDelegate: FlipDelayViewModelDelegate
) : ViewModel(),
    MarqueeViewModelDelegate by marqueeDelegate,
    MarqueeWidgetViewModelDelegate by marqueeWidgetDelegate,
    FlipDelayViewModelDelegate by flipDelayViewModelDelegate {

    /**
     * Controls start shown. The public alias below is typed MutableLiveData, so holders of it can
     * also write the flag.
     */
    private val _isControlsShownState = MutableLiveData(true)
    val isControlsShownState: MutableLiveData<Boolean> = _isControlsShownState

    init {
        // Loading runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch {
            retrieveAndLoadScript(scriptId)
        }
    }

    /**
     * Any non-empty flip-delay text counts as the delay being active, and empty text counts as
     * none.
     */
    private val flipDelayEnabledLiveData: LiveData<Boolean> =
        flipDelayTextState.map { it.value.isNotEmpty() }
    val flipDelayTextVisibleState: LiveData<VisibleState> =
        flipDelayEnabledLiveData.map { VisibleState(it) }

    // Emits only once all three sources have delivered a value.
    val marqueePlayButtonVisibleState: LiveData<VisibleState> by lazy {
        // Each source only records its latest value and then calls tryEmit, which makes the
        // decision. The three nullable locals stay null until their own source first emits.
        val data = MediatorLiveData<VisibleState>()
        var controlsVisible: Boolean? = null
        var flipDelayEnabled: Boolean? = null
        var doneBtnVisible: Boolean? = null
        val tryEmit: () -> Unit = {
            if (controlsVisible != null && flipDelayEnabled != null && doneBtnVisible != null) {
                // Example: controls shown, empty flip-delay text and a hidden done button give
                // visible. Flipping any one of these hides the button.
                data.value = VisibleState(
                    controlsVisible == true && flipDelayEnabled == false && doneBtnVisible == false
                )
            }
        }
        data.addSource(flipDelayEnabledLiveData) {
            flipDelayEnabled = it
            tryEmit()
        }
        data.addSource(isControlsShownState) {
            controlsVisible = it
            tryEmit()
        }
        // The done button's visibility is unwrapped from its VisibleState so it can be compared as
        // a plain Boolean.
        data.addSource(marqueeDoneButtonVisibleState) {
            doneBtnVisible = it.value
            tryEmit()
        }
        data
    }

    /**
     * Move, resize and close mirror the play button's stream as it is, so a change to the play
     * rule changes all four buttons.
     */
    val marqueeMoveButtonVisibleState: LiveData<VisibleState> by lazy {
        marqueePlayButtonVisibleState.map { it }
    }

    val marqueeResizeButtonVisibleState: LiveData<VisibleState> by lazy {
        marqueePlayButtonVisibleState.map { it }
    }

    val marqueeCloseButtonVisibleState: LiveData<VisibleState> by lazy {
        marqueePlayButtonVisibleState.map { it }
    }

    // Visible while the speed setting is active alone, or with the controls shown when no setting is active.
    val marqueeSpeedButtonVisibleState: MediatorLiveData<VisibleState> by lazy {
        val data = MediatorLiveData<VisibleState>()
        // Unlike the play rule, this emits as soon as any one source delivers. A source with no
        // value yet reads as false through the == true checks. Example: speed active and size
        // inactive shows the button even with the controls hidden, and both active hide it.
        val tryEmit: (Boolean, Boolean, Boolean) -> Unit = { speedActive, sizeActive, isControlsShow ->
            data.value = VisibleState(
                (speedActive && !sizeActive) || (isControlsShow && !speedActive && !sizeActive)
            )
        }
        data.addSource(sizeSettingEnabledLiveData) {
            tryEmit(speedSettingEnabledLiveData.value == true, it, isControlsShownState.value == true)
        }
        data.addSource(speedSettingEnabledLiveData) {
            tryEmit(it, sizeSettingEnabledLiveData.value == true, isControlsShownState.value == true)
        }
        data.addSource(isControlsShownState) {
            tryEmit(
                speedSettingEnabledLiveData.value == true,
                sizeSettingEnabledLiveData.value == true,
                it
            )
        }
        data
    }

    // Visible while the size setting is active alone, or with the controls shown when no setting is active.
    val marqueeSizeButtonVisibleState: MediatorLiveData<VisibleState> by lazy {
        val data = MediatorLiveData<VisibleState>()
        // This is the speed rule with the two settings swapped. Size active alone shows the
        // button, and both active hide it.
        val tryEmit: (Boolean, Boolean, Boolean) -> Unit = { speedActive, sizeActive, isControlsShow ->
            data.value = VisibleState(
                (!speedActive && sizeActive) || (isControlsShow && !speedActive && !sizeActive)
            )
        }
        data.addSource(sizeSettingEnabledLiveData) {
            tryEmit(speedSettingEnabledLiveData.value == true, it, isControlsShownState.value == true)
        }
        data.addSource(speedSettingEnabledLiveData) {
            tryEmit(it, sizeSettingEnabledLiveData.value == true, isControlsShownState.value == true)
        }
        data.addSource(isControlsShownState) {
            tryEmit(
                speedSettingEnabledLiveData.value == true,
                sizeSettingEnabledLiveData.value == true,
                it
            )
        }
        data
    }

    /**
     * Active only while the marquee is in the Playing state. Every other state maps to inactive.
     */
    val pagePlayingActiveState: LiveData<ActiveState> = playingState.map {
        ActiveState(it is MarqueePlayingState.Playing)
    }

    fun onMarqueeTap() {
        // True becomes false and false becomes true, while a null value becomes false.
        _isControlsShownState.value = _isControlsShownState.value == false
    }

    fun onSkipFlipDelayClicked() {
        skipFlipDelay()
    }
}
