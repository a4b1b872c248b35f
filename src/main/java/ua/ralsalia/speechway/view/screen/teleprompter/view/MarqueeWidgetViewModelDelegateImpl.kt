/*
 * Backs the floating teleprompter widget by passing its position, size, background colour and
 * opacity to and from the repository, and by running a small edit mode for text speed or size.
 * Pressing the speed or size button first emits a one-shot event with the stored value, then
 * raises that setting's flag. While a flag is set, seek bar progress is written to the matching
 * repository setting. Both the done button and the seek bar are shown while either flag is set,
 * and the done handler clears the flags. LiveData values are set directly, so these handlers must
 * run on the main thread.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import ua.ralsalia.speechway.SupportedColorScheme
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.view.screen.teleprompter.modes.SetSizeEvent
import ua.ralsalia.speechway.view.screen.teleprompter.modes.SetSpeedEvent
import ua.ralsalia.speechway.view.screen.teleprompter.modes.VisibleState

class MarqueeWidgetViewModelDelegateImpl(
    private val teleprompterRepository: TeleprompterRepository
) : MarqueeWidgetViewModelDelegate {
    override val speedSettingEnabledLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    override val sizeSettingEnabledLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    private val _setSpeedEvent = MutableLiveData<Event<SetSpeedEvent>>()
    override val setSpeedEvent: LiveData<Event<SetSpeedEvent>> = _setSpeedEvent
    private val _setSizeEvent = MutableLiveData<Event<SetSizeEvent>>()
    override val setSizeEvent: LiveData<Event<SetSizeEvent>> = _setSizeEvent

    /**
     * Emits only after both a colour and an opacity have arrived; until then update() does
     * nothing, so observers never see a half-built state.
     */
    override val widgetBackgroundState: LiveData<WidgetBackgroundState> by lazy {
        MediatorLiveData<WidgetBackgroundState>().also { data ->
            var color: Int? = null
            var opacity: Float? = null

            fun update() {
                color?.let { color ->
                    opacity?.let { opacity ->
                        data.value = WidgetBackgroundState(
                            colorRes = color,
                            opacity = opacity
                        )
                    }
                }
            }

            data.addSource(teleprompterRepository.colorSchemeLiveData) {
                // valueOf throws IllegalArgumentException if the stored name matches no
                // SupportedColorScheme constant.
                color = SupportedColorScheme.valueOf(it).backgroundColorRes
                update()
            }
            data.addSource(teleprompterRepository.widgetOpacityLiveData) {
                // Opacity is stored as a percentage and scaled here to a fraction, e.g. 75 becomes
                // 0.75f.
                opacity = (it / 100f)
                update()
            }
        }
    }

    override val marqueeDoneButtonVisibleState: MediatorLiveData<VisibleState> by lazy {
        MediatorLiveData<VisibleState>().apply {
            // Visible while either the speed or the size setting is being edited
            val tryEmit = { speedEnabled: Boolean, sizeEnabled: Boolean ->
                this@apply.value = VisibleState(
                    value = (speedEnabled || sizeEnabled)
                )
            }
            // Each source reads the other flag's current value and treats null as false, so either
            // flag alone shows the button.
            addSource(sizeSettingEnabledLiveData) { tryEmit(speedSettingEnabledLiveData.value == true, it) }
            addSource(speedSettingEnabledLiveData) { tryEmit(it, sizeSettingEnabledLiveData.value == true) }
        }
    }

    override val marqueeSeekBarVisibleState: LiveData<VisibleState> by lazy {
        // This identity map gives the seek bar the same visibility as the done button, but through
        // a separate LiveData.
        marqueeDoneButtonVisibleState.map { it }
    }

    override val widgetSizeLiveData: LiveData<Pair<Int, Int>>
        get() = teleprompterRepository.widgetSizeLiveData

    override val widgetPositionLiveData: LiveData<Pair<Int, Int>>
        get() = teleprompterRepository.widgetPositionLiveData

    override fun onWidgetPositionChanged(x: Int, y: Int) {
        teleprompterRepository.widgetPosition = x to y
    }

    override fun onWidgetSizesChanged(w: Int, h: Int) {
        teleprompterRepository.widgetSize = w to h
    }

    override fun onBtnSpeedClicked() {
        _setSpeedEvent.value = Event(SetSpeedEvent(teleprompterRepository.textSpeed))
        speedSettingEnabledLiveData.value = true
    }

    override fun onBtnSizeClicked() {
        // Size is stored as a Float but sent truncated, e.g. 18.7f becomes 18.
        _setSizeEvent.value = Event(SetSizeEvent((teleprompterRepository.textSize).toInt()))
        sizeSettingEnabledLiveData.value = true
    }

    override fun onBtnDoneClicked() {
        // Each flag is set only when it is true, because setting a value dispatches to observers
        // even when it is unchanged.
        if (speedSettingEnabledLiveData.value == true) speedSettingEnabledLiveData.value = false
        if (sizeSettingEnabledLiveData.value == true) sizeSettingEnabledLiveData.value = false
    }

    override fun onSeekBarProgressChange(progress: Float) {
        // If both flags are set, one progress value updates both settings. Speed is truncated to
        // an Int, while size keeps the fraction.
        if (speedSettingEnabledLiveData.value == true) teleprompterRepository.textSpeed =
            progress.toInt()
        if (sizeSettingEnabledLiveData.value == true) teleprompterRepository.textSize = progress
    }
}
