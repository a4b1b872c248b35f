/*
 * Drives the teleprompter screen. It loads the script off the main thread and maps it to view
 * models with pages, content items and marquee defaults. It also exposes LiveData states and
 * Event-wrapped signals that the screen observes. Click handlers push events and update state. The
 * opened setting type feeds the speed and padding active flags, and the selected mode is both
 * emitted and saved to appRepository. A tutorial start is scheduled at construction only when the
 * stored flags allow it.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ua.ralsalia.speechway.SupportedTeleprompterSettings
import ua.ralsalia.speechway.model.ContentItem
import ua.ralsalia.speechway.model.MCuePoint
import ua.ralsalia.speechway.model.MTextParagraph
import ua.ralsalia.speechway.model.ScriptContentPage
import ua.ralsalia.speechway.model.datasource.database.model.MScript
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.ScriptsRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.util.span.Spans
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem.MCuePointContentItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem.MTextParagraphContentItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeBasePosition
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeConfig
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ActiveState
import ua.ralsalia.speechway.view.screen.teleprompter.modes.OpenModeEvent
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ShownState
import ua.ralsalia.speechway.view.screen.teleprompter.modes.TeleprompterMode

class MainTeleprompterViewModel (
    val scriptId: String,
    val appRepository: AppRepository,
    private val scriptsRepository: ScriptsRepository,
    private val teleprompterRepository: TeleprompterRepository
) : ViewModel() {

    /**
     * Type of the setting panel that is open, or null when none is open. onSettingsClicked sets
     * it, onBackFromSetting clears it, and both active-state mappings derive from it.
     */
    private val _openedSettingTypeLiveData = MutableLiveData<SupportedTeleprompterSettings?>(null)

    /**
     * Runs the repository lookup on the IO dispatcher and maps the result to VScript, returning
     * null when no script row comes back.
     */
    private suspend fun getScript(scriptId: String): VScript? {
        return withContext(Dispatchers.IO) {
            val scriptDb = scriptsRepository.getScriptSuspend(scriptId)
            return@withContext scriptDb?.toV()
        }
    }

    private val _loadedScriptState = MutableLiveData<VScript>()
    val loadedScriptState: LiveData<VScript> = _loadedScriptState

    private val _closeButtonShownState = MutableLiveData<ShownState>()
    val closeButtonShownState: LiveData<ShownState> = _closeButtonShownState

    /**
     * This is the same LiveData instance as closeButtonShownState, so onCloseButtonsShown drives
     * both.
     */
    val modesFlowShownState: LiveData<ShownState> = closeButtonShownState

    private val _openRemoteSettingEvent = MutableLiveData<Event<OpenRemoteSettingsEvent>>()
    val openRemoteSettingEvent = _openRemoteSettingEvent

    /**
     * Seeded with an event, so the first observer receives a request to open teleprompter settings
     * without any click.
     */
    private val _openTeleprompterSettingsEvent =
        MutableLiveData<Event<OpenTeleprompterSettingsEvent>>(Event(OpenTeleprompterSettingsEvent))
    val openTeleprompterSettingsEvent = _openTeleprompterSettingsEvent

    private val _openSettingEvent = MutableLiveData<Event<OpenSettingEvent>>()
    val openSettingEvent: LiveData<Event<OpenSettingEvent>> = _openSettingEvent

    private val _backFromSettingsEvent = MutableLiveData<Event<BackFromSettingEvent>>()
    val backFromSettingsEvent = _backFromSettingsEvent

    private val _settingsShownState = MutableLiveData<SettingsShownState>()
    val settingsShownState: LiveData<SettingsShownState> = _settingsShownState

    /**
     * Re-maps the stored mode code through TeleprompterMode.fromCode each time the repository's
     * mode LiveData changes.
     */
    val teleprompterModeState: LiveData<TeleprompterModeState> =
        appRepository.modeLiveData.map { mode -> TeleprompterModeState(TeleprompterMode.fromCode(mode)) }
    val doNotDisturbState: LiveData<ActiveState> =
        teleprompterRepository.isDoNotDisturbEnabledLiveData.map { enabled -> ActiveState(enabled) }

    /**
     * Seeded from appRepository.mode at construction, so the screen first opens the saved mode for
     * this script.
     */
    private val _modeChangedEvent =
        MutableLiveData<Event<OpenModeEvent>>(Event(OpenModeEvent(TeleprompterMode.fromCode(appRepository.mode), scriptId)))
    val modeChangedEvent: LiveData<Event<OpenModeEvent>> = _modeChangedEvent

    private val _openRemoteDeviceSettingsEvent = MutableLiveData<Event<OpenRemoteDeviceSettings>>()
    val openRemoteDeviceSettingsEvent: LiveData<Event<OpenRemoteDeviceSettings>> = _openRemoteDeviceSettingsEvent

    /**
     * After onSettingsClicked(TextSpeed), speed becomes active and padding inactive; after
     * onBackFromSetting, both are inactive.
     */
    val speedSettingActiveState: LiveData<ActiveState> = _openedSettingTypeLiveData.map { openSettingType ->
        return@map ActiveState(openSettingType == SupportedTeleprompterSettings.TextSpeed)
    }
    val paddingSettingActiveState: LiveData<ActiveState> = _openedSettingTypeLiveData.map { openSettingType ->
        return@map ActiveState(openSettingType == SupportedTeleprompterSettings.Padding)
    }

    private val _tutorialEvent = MutableLiveData<Event<TutorialEvent>>()
    val tutorialEvent: LiveData<Event<TutorialEvent>> = _tutorialEvent

    init {
        // viewModelScope resumes on the main thread, so assigning value after the IO lookup is
        // allowed here.
        viewModelScope.launch {
            val script = getScript(scriptId)
            _loadedScriptState.value = script
        }

        // The tutorial runs only when tutorials were accepted and this screen's tutorial hasn't
        // been shown. It starts after a one-second delay, and the delay is cancelled together with
        // viewModelScope.
        if (appRepository.tutorialAccepted.get() && !appRepository.teleprompterTutorialShown.get()) {
            viewModelScope.launch {
                delay(1_000)
                _tutorialEvent.value = Event(TutorialEvent.Start)
            }
        }
    }

    /**
     * Both settings entry points mark settings as shown; only onCloseSettingsClicked hides them.
     */
    fun onTeleprompterSettingsClicked() {
        _openTeleprompterSettingsEvent.value = Event(OpenTeleprompterSettingsEvent)
        _settingsShownState.value = SettingsShownState(true)
    }

    fun onRemoteSettingsClicked() {
        _openRemoteSettingEvent.value = Event(OpenRemoteSettingsEvent)
        _settingsShownState.value = SettingsShownState(true)
    }

    fun onCloseButtonsShown(newValue: ShownState) {
        _closeButtonShownState.value = newValue
    }

    fun onCloseSettingsClicked() {
        _settingsShownState.value = SettingsShownState(false)
    }

    fun onSettingsClicked(type: SupportedTeleprompterSettings) {
        _openSettingEvent.value = Event(OpenSettingEvent(type))
        _openedSettingTypeLiveData.value = type
    }

    fun onBackFromSetting() {
        _backFromSettingsEvent.value = Event(BackFromSettingEvent)
        _openedSettingTypeLiveData.value = null
    }

    /**
     * Emits the change for this script first, then saves the mode's code so later sessions start
     * in it.
     */
    fun onModeSelected(mode: TeleprompterMode) {
        _modeChangedEvent.value = Event(OpenModeEvent(mode, scriptId))
        appRepository.mode = TeleprompterMode.getCode(mode)
    }

    fun onRemoteDeviceSettingRequested(tempDeviceId: Int) {
        _openRemoteDeviceSettingsEvent.value = Event(OpenRemoteDeviceSettings(tempDeviceId))
    }

    /**
     * Next records that the teleprompter tutorial was shown, while Finish sets the app-wide
     * tutorialsShown flag instead; both end the tutorial.
     */
    fun onTutorialNextClicked() {
        appRepository.teleprompterTutorialShown.set(true)
        _tutorialEvent.value = Event(TutorialEvent.Finish)
    }

    fun onTutorialFinishClicked() {
        appRepository.tutorialsShown = true
        _tutorialEvent.value = Event(TutorialEvent.Finish)
    }
}

/**
 * Copies the script fields one to one, converting every page and collecting them into a mutable
 * list.
 */
private fun MScript.toV(): VScript {
    return VScript(
        id = id,
        title = title,
        edited = edited,
        created = created,
        content = content.map { page ->
            page.toV()
        }.toMutableList(),
        pagesCount = pagesCount,
        empty = empty
    )
}

/**
 * Every page starts stopped, without side padding, with a default MarqueeConfig and base position
 * (0, 0f), since the source page carries none of these.
 */
private fun ScriptContentPage.toV(): VTeleprompterPage {
    // flatMap is used because one content item can yield several marquee items.
    return VTeleprompterPage(
        id = id,
        title = title,
        contentItems = contentItems.flatMap { it.toV() },
        isPlaying = false,
        isSidePaddingShown = false,
        config = MarqueeConfig(),
        contentPosition = MarqueeBasePosition(0, 0f)
    )
}

/**
 * Every produced item gets a freshly generated random UUID rather than an id taken from the source
 * item.
 */
private fun ContentItem.toV(): List<MContentItem> {
    return when (this) {
        // A paragraph becomes one marquee item per line
        is MTextParagraph -> this.text
            .let { Spans.convertToSpanned(it, this.spans) }
            .let { Spans.splitWithNewLine(it) }
            .map {
                // Spans are applied before the split, so each line item carries its styled slice
                // of the paragraph.
                MTextParagraphContentItem(
                    id = UUID.randomUUID().toString(),
                    text = it
                )
            }
        is MCuePoint -> listOf(
            MCuePointContentItem(id = UUID.randomUUID().toString())
        )
    }
}
