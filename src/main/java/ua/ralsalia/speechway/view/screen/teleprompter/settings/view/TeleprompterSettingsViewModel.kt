/*
 * Turns teleprompter settings from the repositories into display-ready list items and two toggle
 * states for the settings screen. Per-setting repository LiveData feed a MediatorLiveData; font,
 * color scheme and indicator are first mapped into their own types. The mediator caches the latest
 * value for each setting and rebuilds the whole list, using the app repository for titles and
 * value formatting. The mirroring and do-not-disturb flags pass straight through, and their
 * toggles flip the repository's current value.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import org.jetbrains.anko.AnkoLogger
import ua.ralsalia.speechway.IndicatorStyle
import ua.ralsalia.speechway.SupportedColorScheme
import ua.ralsalia.speechway.SupportedFont
import ua.ralsalia.speechway.SupportedTeleprompterSettings
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.util.set

class TeleprompterSettingsViewModel(
        val teleprompterRepository: TeleprompterRepository,
        val appRepository: AppRepository
) : ViewModel(), AnkoLogger {

    /**
     * Builds fresh mapped LiveData on every call, so each mediator gets its own transformations;
     * Elements has no entry here.
     */
    private fun getSettingsLiveDataBinding(): Map<SupportedTeleprompterSettings, LiveData<out Any>> {
        return mapOf(
                SupportedTeleprompterSettings.PlayDelay to teleprompterRepository.playDelayLiveData,
                SupportedTeleprompterSettings.TextSpeed to teleprompterRepository.textSpeedLiveData,
                SupportedTeleprompterSettings.TextSize to teleprompterRepository.textSizeLiveData,
                SupportedTeleprompterSettings.Font to Transformations.map(teleprompterRepository.fontLiveData, { SupportedFont.getValue(it) }),
                SupportedTeleprompterSettings.Color to Transformations.map(teleprompterRepository.colorSchemeLiveData) { SupportedColorScheme.valueOf(it) },
                SupportedTeleprompterSettings.Indicator to Transformations.map(teleprompterRepository.indicatorStyleLiveData) { IndicatorStyle.valueOf(it) },
                SupportedTeleprompterSettings.Padding to teleprompterRepository.horizontalPaddingLiveData,
                SupportedTeleprompterSettings.FlipDelay to teleprompterRepository.flippingDelayLiveData,
                SupportedTeleprompterSettings.WidgetOpacity to teleprompterRepository.widgetOpacityLiveData
        )
    }

    /**
     * Returns a new mediator per call, with valuesMap held in this closure, so no state is shared
     * between callers; sources are only observed while the mediator has an active observer.
     */
    fun getSettingsItemsStateLiveData(): MediatorLiveData<List<VSettingsItemWithValue>> {
        val data = MediatorLiveData<List<VSettingsItemWithValue>>()
        val allSettings = SupportedTeleprompterSettings.values()
        val valuesMap = mutableMapOf<SupportedTeleprompterSettings, Any>()

        // Emits the list only once every bound setting (all but Elements) has delivered a value
        fun updateState() {
            val settingsToCheck = allSettings.filterNot { it == SupportedTeleprompterSettings.Elements }
            val ready = settingsToCheck.all { valuesMap.containsKey(it) }
            if (ready) {
                // Every setting, Elements included, gets an item; Elements never has a cached
                // value, so its subTitle stays null. Once ready, each later emission from any
                // source rebuilds and posts the full list.
                allSettings.map { settings ->
                    VSettingsItemWithValue(
                            type = settings,
                            title = appRepository.getStringRes(settings.titleRes),
                            subTitle = valuesMap[settings]?.let { formatted ->
                                appRepository.formatSupportedTeleprompterSettings(settings, formatted)
                            }
                    )
                }.let { data set it }
            }
        }

        // The cast lets one observer type serve all the mixed value types; values are only stored,
        // never written back.
        getSettingsLiveDataBinding().forEach { (settings, liveData) ->
            @Suppress("UNCHECKED_CAST")
            liveData as LiveData<Any>
            data.addSource(liveData) { value ->
                valuesMap[settings] = value
                updateState()
            }
        }

        return data
    }

    private val mirroringEnabledLiveData: LiveData<Boolean> = teleprompterRepository.isMirroringEnabledLiveData
    fun getMirroringEnabledLiveData(): LiveData<Boolean> = mirroringEnabledLiveData

    private val dndEnabledLiveData: LiveData<Boolean> = teleprompterRepository.isDoNotDisturbEnabledLiveData
    fun getDndEnabledLiveData():LiveData<Boolean> = dndEnabledLiveData

    /**
     * Reads the current flag from the repository getter rather than from the LiveData, so it flips
     * whatever the repository holds at call time.
     */
    fun onMirroringToggled() {
        teleprompterRepository.run {
            setIsMirroringEnabled(!getIsMirroringEnabled())
        }
    }

    fun onDnDToggled() {
        teleprompterRepository.run {
            setIsDoNotDisturbEnabled(!getIsDoNotDisturbEnabled())
        }
    }
}
