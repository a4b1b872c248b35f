/*
 * Builds a MarqueeConfig from the teleprompter settings and the app mode. Each setting LiveData is
 * registered through putSource, which stores its latest value in valuesMap under its enum key and
 * retries emission. The mode is tracked in its own field. tryEmit publishes only once every enum
 * key has a value and the mode is set. Screen size, margin width, indicator height and the premium
 * flag are read from the repositories at emission time, so a change to one of them alone does not
 * cause a new emission.
 */
package ua.ralsalia.speechway.view.service.mediator

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import kotlin.math.roundToInt
import ua.ralsalia.speechway.SupportedColorScheme
import ua.ralsalia.speechway.SupportedFont
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeConfig
import ua.ralsalia.speechway.view.screen.teleprompter.modes.TeleprompterMode

class TeleprompterPageConfigMediatorLiveData(
    val teleprompterRepository: TeleprompterRepository,
    val appRepository: AppRepository,
) : MediatorLiveData<MarqueeConfig>() {

    /**
     * allSettings is built from values(), so any constant added here without a matching source in
     * the binding map keeps tryEmit from ever emitting.
     */
    enum class ConfigLiveChanges {
        TopPadding,
        HorizontalPadding,
        Colors,
        Font,
        TextSize,
        Mirroring,
        TextSpeed,
        WidgetOpacity
    }

    /**
     * Each source must emit the type that tryEmit casts to, such as Float for TextSize and Int for
     * TextSpeed, or the cast throws ClassCastException.
     */
    private val configLiveChangesBinding = mutableMapOf<ConfigLiveChanges, LiveData<out Any>>(
        ConfigLiveChanges.TopPadding to teleprompterRepository.topPaddingLiveData,
        ConfigLiveChanges.Colors to Transformations.map(teleprompterRepository.colorSchemeLiveData) {
            // valueOf throws IllegalArgumentException when the stored name matches no constant.
            SupportedColorScheme.valueOf(it)
        },
        ConfigLiveChanges.Font to Transformations.map(teleprompterRepository.fontLiveData) {
            SupportedFont.getValue(it)
        },
        ConfigLiveChanges.HorizontalPadding to teleprompterRepository.horizontalPaddingLiveData,
        ConfigLiveChanges.Mirroring to teleprompterRepository.isMirroringEnabledLiveData,
        ConfigLiveChanges.TextSize to teleprompterRepository.textSizeLiveData,
        ConfigLiveChanges.TextSpeed to teleprompterRepository.textSpeedLiveData,
        ConfigLiveChanges.WidgetOpacity to teleprompterRepository.widgetOpacityLiveData,
    )

    /**
     * Entries are only ever overwritten, never removed, so after the first full round each later
     * source change triggers an emission.
     */
    private val valuesMap = mutableMapOf<ConfigLiveChanges, Any>()
    private val allSettings = ConfigLiveChanges.values()

    private var mode: TeleprompterMode? = null

    init {
        configLiveChangesBinding.forEach { (type, source) ->
            putSource(
                type = type,
                liveData = source
            )
        }

        addSource(appRepository.modeLiveData) {
            mode = TeleprompterMode.fromCode(it)
            tryEmit()
        }
    }

    private fun tryEmit() {
        // The mode check guards against the mode source not having emitted yet, even when every
        // setting is present.
        if (allSettings.all { valuesMap.containsKey(it) } && mode != null) {
            // value is null only before the first emission, so the reset runs once. The reset
            // writes into valuesMap, so CLASSIC stays in use until the Colors or Font source emits
            // again.
            if (value == null && !appRepository.isPremium) {
                // Drop colors and fonts to default on the first emission, when the user
                // isn't premium.
                valuesMap[ConfigLiveChanges.Colors] = SupportedColorScheme.CLASSIC
                valuesMap[ConfigLiveChanges.Font] = SupportedFont.CLASSIC
            }
            // Example: with a screen height of 2000 and a top padding of 300, bottomPadding is
            // 1700 in every mode, while topPadding is 300 only in CLASSIC mode and 0 otherwise.
            val marqueeConfig = MarqueeConfig(
                isMirrored = valuesMap.getValue(ConfigLiveChanges.Mirroring) as Boolean,
                textSize = valuesMap.getValue(ConfigLiveChanges.TextSize) as Float,
                textSpeed = valuesMap.getValue(ConfigLiveChanges.TextSpeed) as Int,
                textColorRes = (valuesMap.getValue(ConfigLiveChanges.Colors) as SupportedColorScheme).textColorRes,
                fontRes = (valuesMap.getValue(ConfigLiveChanges.Font) as SupportedFont).fontRes,
                horizontalPadding = fromPercentsToPadding(
                    valuesMap.getValue(ConfigLiveChanges.HorizontalPadding) as Int
                ),
                horizontalExtraPadding = appRepository.marginWidth,
                topPadding = when (mode) {
                    // Top padding offsets the text only in CLASSIC mode, but bottomPadding below
                    // subtracts it in every mode.
                    TeleprompterMode.CLASSIC -> valuesMap.getValue(ConfigLiveChanges.TopPadding) as Int
                    else -> 0
                },
                bottomPadding = appRepository.currentScreenHeight -
                        (valuesMap.getValue(ConfigLiveChanges.TopPadding) as Int),
                verticalShift = teleprompterRepository.indicatorHeight
            )
            // LiveData dispatches each setValue call, so observers get a new config on every
            // source change, even when the fields are unchanged.
            value = marqueeConfig
        }
    }

    private fun <T : Any> putSource(
        type: ConfigLiveChanges,
        liveData: LiveData<out T>
    ) {
        // The value is stored before tryEmit runs, so the check in tryEmit sees this key as
        // present.
        addSource(liveData) {
            valuesMap[type] = it
            tryEmit()
        }
    }

    /**
     * Converts user horizontal padding from percents to the real pixels value.
     */
    private fun fromPercentsToPadding(percentsValue: Int): Int {
        // Example: with a width of 1080 and a minGap of 280, half the spare width is 400, so 25
        // percent gives 100 px. At 100 percent both sides together take all the spare width,
        // leaving minGap for the text.
        val minGap = teleprompterRepository.minTextContentWidth
        return (percentsValue.toFloat() / 100f *
                ((appRepository.currentScreenWidth - minGap) / 2)).roundToInt()
    }
}
