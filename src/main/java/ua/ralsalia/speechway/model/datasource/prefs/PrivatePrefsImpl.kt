/*
 * Persists the teleprompter's settings in one injected SharedPreferences, using one string key per
 * stored value. Each setting is exposed as a plain property or a getter/setter pair, and many also
 * have a LiveData built on the same key. Reads fall back to the per-setting default fields or the
 * companion constants when a key has never been written. Writes go straight to the preferences,
 * and this class keeps no cache of its own. LiveData objects have three lifetimes: some are
 * created lazily and then reused, some are created once when the instance is constructed, and some
 * are built anew by a getter on each access. Paired widget values are stored as two separate
 * integer keys and combined into a Pair on read.
 */
package ua.ralsalia.speechway.model.datasource.prefs

import android.app.NotificationManager
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import ua.ralsalia.speechway.BuildConfig
import ua.ralsalia.speechway.IndicatorStyle
import ua.ralsalia.speechway.SupportedColorScheme
import ua.ralsalia.speechway.SupportedFont
import ua.ralsalia.speechway.util.SharedPreferenceStringSetLiveData
import ua.ralsalia.speechway.util.asMutableLiveData
import ua.ralsalia.speechway.util.prefs.get
import ua.ralsalia.speechway.util.prefs.getLiveData
import ua.ralsalia.speechway.util.prefs.set
import ua.ralsalia.speechway.view.screen.teleprompter.modes.CameraType
import ua.ralsalia.speechway.view.screen.teleprompter.modes.TeleprompterMode

/**
 * A property and its LiveData stay in step only when both name the same key string, so renaming a
 * key in one place and not the other splits them. For example, textSize and textSizeLiveData both
 * use "titleText-size".
 */
class PrivatePrefsImpl(
    private val privatePreferences: SharedPreferences
) : PrivatePrefs {

    /**
     * These fallback values are returned when the matching key is absent. They are never written
     * to the preferences, so a key stays missing until a setter runs. Top padding for both
     * orientations shares this 250.
     */
    private val topPaddingDefault = 250
    private  val textSizeDefault=32f
    private var sidePaddingDefault = 0
    private  val fontDefault= SupportedFont.CLASSIC.name
    private var isMirroringEnableDefault=false
    private var startingDelayDefault=0
    private val indicatorStyleDefault = IndicatorStyle.SIMPLE.name
    private val textSpeedDefault = 5
    private var landscapeSidePaddingDefault = 0
    private var portraitSidePaddingDefault = 0
    private var isDoNotDisturbDefault=false
    /**
     * An unset flipping delay reads back as -1 through both flippingDelay and
     * flippingDelayLiveData.
     */
    private val flippingDelayDefault = -1
    private val colorSchemeDefault = SupportedColorScheme.CLASSIC.name
    private var isAppRemoteControlEnabledDefault=false
    /**
     * This is the platform's filter for allowing all interruptions, so a stored code that was
     * never saved reads as that filter.
     */
    private val lastInterruptionFilterModeCodeDefault=NotificationManager.INTERRUPTION_FILTER_ALL
    private var textLineHeightDefault = 0f
    private var pageNameVisibilityDefault = false
    private var timerVisibilityDefault = false
    private var isOnBoardingShownDefault=false
    private var isPremiumActivatedDefault = false
    /**
     * The mode is stored and read as an Int, so this default is an integer code that the mode
     * getter and modeLiveData share.
     */
    private val teleprompterModeDefault = TeleprompterMode.CODE_CAMERA

    /**
     * Each lazy LiveData is built on the first read of its property, and the same object is
     * returned afterwards, so every observer of it shares one instance.
     */
    override val portraitTopPaddingLiveData: LiveData<Int> by lazy { privatePreferences.getLiveData("top-padding-portrait", topPaddingDefault) }
    override val landscapeTopPaddingLiveData: LiveData<Int> by lazy { privatePreferences.getLiveData("top-padding-landscape", topPaddingDefault) }
    override val textSizeLiveData: LiveData<Float> by lazy { privatePreferences.getLiveData("titleText-size", textSizeDefault) }
    override val isMirroringEnabledLiveData: LiveData<Boolean> by lazy { privatePreferences.getLiveData("mirroring", isMirroringEnableDefault) }
    override val fontLiveData: LiveData<String> by lazy { privatePreferences.getLiveData("font", fontDefault) }
    override val indicatorStyleLiveData: LiveData<String> by lazy { privatePreferences.getLiveData("caret-style", indicatorStyleDefault) }
    override val textSpeedLiveData: LiveData<Int> by lazy { privatePreferences.getLiveData("titleText-speed", textSpeedDefault) }
    override val landscapeSidePaddingLiveData: LiveData<Int> by lazy { privatePreferences.getLiveData("side-padding-landscape", landscapeSidePaddingDefault) }
    override val portraitSidePaddingLiveData: LiveData<Int> by lazy { privatePreferences.getLiveData("side-padding-portrait", portraitSidePaddingDefault) }
    override val isDoNotDisturbEnabledLiveData: LiveData<Boolean> by lazy { privatePreferences.getLiveData("do-not-disturb", isDoNotDisturbDefault) }
    override val colorSchemeLiveData: LiveData<String> by lazy { privatePreferences.getLiveData("color-scheme", colorSchemeDefault) }
    override val textLineHeightLiveData: LiveData<Float> by lazy { privatePreferences.getLiveData("titleText-line-height", textLineHeightDefault) }
    override val pageNameVisibilityLiveData: LiveData<Boolean> by lazy { privatePreferences.getLiveData("page-name-visibility", pageNameVisibilityDefault) }
    override val timerVisibilityLiveData: LiveData<Boolean> by lazy { privatePreferences.getLiveData("timer-visibility", timerVisibilityDefault) }
    /**
     * In the debugPremium build type this is a fixed true LiveData that never reads the
     * "premium-activated" key, so setIsPremiumActivated changes nothing that observers see there.
     */
    override val isPremiumActivatedLiveData: LiveData<Boolean> by lazy { if(BuildConfig.BUILD_TYPE == "debugPremium") true.asMutableLiveData() else privatePreferences.getLiveData("premium-activated", isPremiumActivatedDefault) }
    override val isOnboardingShownLiveData: LiveData<Boolean> by lazy { privatePreferences.getLiveData("onboarding-shown", isOnBoardingShownDefault) }

    /**
     * This is created while the instance is constructed rather than lazily. It uses the same key
     * as the isRemoteControlEnabled property, which is separate from the "app-remote-enabled" key
     * used by getIsAppRemoteControlEnabled.
     */
    private val isRemoteControlEnableLiveData: LiveData<Boolean> = privatePreferences.getLiveData("key-is-remote-control-enabled", false)
    /**
     * This is built on the same key that the purchasedItems property reads and writes.
     */
    override val purchasedItemsLiveData: SharedPreferenceStringSetLiveData = SharedPreferenceStringSetLiveData(privatePreferences, "key-purchased-items", emptySet())
    /**
     * The source LiveData is built on the landscape x key only. Each emitted value is replaced by
     * both stored coordinates, read through widgetLandscapePosition, so the y is whatever is
     * stored at that moment. For example, with nothing stored it yields 100 to 100.
     */
    override val widgetLandscapePositionLiveData: LiveData<Pair<Int,Int>> = privatePreferences.getLiveData("widget-x-position-landscape", WIDGET_X_POSITION_DEFAULT).map { widgetLandscapePosition }
    /**
     * This and the fields below it are built once at construction. Each shares its key and default
     * with the matching property further down.
     */
    override val modeLiveData: LiveData<Int> = privatePreferences.getLiveData("mode", teleprompterModeDefault)
    override val cameraTypeLiveData: LiveData<Int> = privatePreferences.getLiveData("camera-type", CameraType.CODE_FRONT)
    override val playWhenRecordingStartsLiveData: LiveData<Boolean> = privatePreferences.getLiveData("play-when-recording-starts", false)
    override val widgetOpacityLiveData: LiveData<Int> = privatePreferences.getLiveData("widget-opacity", 100)
    override val videoResolutionFrontLiveData: LiveData<String> = privatePreferences.getLiveData("video-resolution-front", "")
    override val videoResolutionBackLiveData: LiveData<String> = privatePreferences.getLiveData("video-resolution-back", "")

    override var portraitTopPadding: Int
        get() {
            return privatePreferences.get("top-padding-portrait",
                    topPaddingDefault)
        }
        set(padding) {
            privatePreferences.set("top-padding-portrait", padding)
        }

    override var landscapeTopPadding: Int
        get() {
            return privatePreferences.get("top-padding-landscape", topPaddingDefault)
        }
        set(padding) {
            privatePreferences.set("top-padding-landscape", padding)
        }


    override var textSize: Float
        get() {
            val textSize = privatePreferences.get("titleText-size", textSizeDefault)
            Log.d("L", "getTextSize: " + privatePreferences)
            return textSize
        }
        set(textSize) {
            privatePreferences.set("titleText-size", textSize)
            Log.d("L", "setTextSize: " + textSize)
        }
    /**
     * Each access builds a new LiveData on the "side-padding" key, so callers should observe the
     * object they received rather than reading the property again.
     */
    override val sidePaddingLiveData: LiveData<Int>
        get() {
            return privatePreferences.getLiveData("side-padding", sidePaddingDefault)
        }


    override fun setIsMirroringEnabled(enabled: Boolean) {
        privatePreferences.set("mirroring", enabled)
    }

    override fun getIsMirroringEnabled(): Boolean {
        return privatePreferences.get("mirroring",
                isMirroringEnableDefault)
    }

    override var font: String
        get() {
            return privatePreferences.get("font", fontDefault)
        }
        set(font) {
            privatePreferences.set("font", font)
        }

    /**
     * This is read and written under "starting-delay" with a default of 0, and playDelayLiveData
     * uses the same key.
     */
    override var playDelay: Int
        get() {
            return privatePreferences.get("starting-delay", startingDelayDefault)
        }
        set(startingDelay) {
            privatePreferences.set("starting-delay", startingDelay)
        }

    /**
     * Like the other getter-based LiveData, this returns a new object on each access.
     */
    override val playDelayLiveData: LiveData<Int>
        get() {
            return privatePreferences.getLiveData("starting-delay", startingDelayDefault)
        }

    override var indicatorStyle: String
        get() {
            return privatePreferences.get("caret-style", indicatorStyleDefault)
        }
        set(indicatorStyle) {
            privatePreferences.set("caret-style", indicatorStyle)
        }

    override var textSpeed: Int
        get() {
            return privatePreferences.get("titleText-speed", textSpeedDefault)
        }
        set(textSpeed) {
            privatePreferences.set("titleText-speed", textSpeed)
        }

    override var landscapeSidePadding: Int
        get() {
            return privatePreferences.get("side-padding-landscape", landscapeSidePaddingDefault)
        }
        set(padding) {
            privatePreferences.set("side-padding-landscape", padding)
        }

    override var portraitSidePadding: Int
        get() {
            return privatePreferences.get("side-padding-portrait", portraitSidePaddingDefault)
        }
        set(padding) {
            privatePreferences.set("side-padding-portrait", padding)
        }

    override fun getIsDoNotDisturbEnabled(): Boolean {
        return privatePreferences.get("do-not-disturb", isDoNotDisturbDefault)
    }

    override fun setIsDoNotDisturbEnabled(enabled: Boolean) {
        privatePreferences.set("do-not-disturb", enabled)
    }

    /**
     * Both accessors log the value through Log.d with tag "L": the getter after reading, the
     * setter before writing.
     */
    override var flippingDelay: Int
        get() {
            val flippingDelay = privatePreferences.get("flipping-delay", flippingDelayDefault)
            Log.d("L", "getFlippingDelay: " + flippingDelay)
            return flippingDelay
        }
        set(flippingDelay) {
            Log.d("L", "setFlippingDelay: " + flippingDelay)
            privatePreferences.set("flipping-delay", flippingDelay)
        }

    override val flippingDelayLiveData: LiveData<Int>
        get() {
            return privatePreferences.getLiveData("flipping-delay", flippingDelayDefault)
        }

    override var colorScheme: String
        get() {
            return privatePreferences.get("color-scheme", colorSchemeDefault)
        }
        set(colorScheme) {
            privatePreferences.set("color-scheme", colorScheme)
        }

    /**
     * This is stored under "app-remote-enabled", a different key from isRemoteControlEnabled, so
     * the two flags are independent.
     */
    override fun getIsAppRemoteControlEnabled(): Boolean {
        return privatePreferences.get("app-remote-enabled", isAppRemoteControlEnabledDefault)
    }

    override fun setIsAppRemoteControlEnabled(enabled: Boolean) {
        privatePreferences.set("app-remote-enabled", enabled)
    }

    override var textLineHeight: Float
        get() {
            return privatePreferences.get("titleText-line-height", textLineHeightDefault)
        }
        set(height) {
            privatePreferences.set("titleText-line-height", height)
        }

    override val pageNameVisibility: Boolean
        get() {
            return privatePreferences.get("page-name-visibility", pageNameVisibilityDefault)
        }

    /**
     * Writes the key read by getPageNameVisibility and pageNameVisibilityLiveData.
     */
    override fun setPageNameVisibility(visible: Boolean) {
        privatePreferences.set("page-name-visibility", visible)
    }

    override var timerVisibility: Boolean
        get() {
            return privatePreferences.get("timer-visibility", timerVisibilityDefault)
        }
        set(visible) {
            privatePreferences.set("timer-visibility", visible)
        }

    // The debugPremium build type always has premium enabled
    override fun getIsPremiumActivated(): Boolean =
        if(BuildConfig.BUILD_TYPE == "debugPremium") true else privatePreferences.get("premium-activated", isPremiumActivatedDefault)

    /**
     * This writes the key in every build type, but under debugPremium both the getter and the
     * LiveData ignore it.
     */
    override fun setIsPremiumActivated(activated: Boolean) {
        privatePreferences.set("premium-activated", activated)
    }
    /**
     * This holds a NotificationManager interruption filter code and falls back to the
     * all-interruptions filter when nothing has been saved.
     */
    override var lastInterruptionFilterModeCode: Int
        get() {
            return privatePreferences.get("last-interruption-filter-mode-code", lastInterruptionFilterModeCodeDefault)
        }
        set(code) {
            privatePreferences.set("last-interruption-filter-mode-code", code)
        }

    override fun setIsOnboardingShown(show: Boolean) {
        privatePreferences.set("onboarding-shown", show)
    }

    override fun getIsOnboardingShown(): Boolean {
        return privatePreferences.get("onboarding-shown", isOnBoardingShownDefault)
    }

    /**
     * This returns the single instance made at construction, so every caller observes the same
     * object.
     */
    override val isRemoteControlEnabledLiveData: LiveData<Boolean> get() = isRemoteControlEnableLiveData

    override var isRemoteControlEnabled: Boolean
        get() = privatePreferences.get("key-is-remote-control-enabled", false)
        set(value) = privatePreferences.set("key-is-remote-control-enabled", value)

    /**
     * The Elvis fallback covers the platform type of getStringSet. When the key is absent, the
     * empty default comes back.
     */
    override var purchasedItems: Set<String>
        get() {
            return privatePreferences.getStringSet("key-purchased-items", emptySet())?: emptySet()
        }
        set(value) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after sees the new set; purchasedItemsLiveData is built
            // on this key.
            privatePreferences.edit().putStringSet("key-purchased-items", value).apply()
        }


    /**
     * This is a new object on each access. Its source is the width key only, and each emission
     * maps to the current width and height pair read through widgetPortraitSize.
     */
    override val widgetPortraitSizeLiveData: LiveData<Pair<Int,Int>>
        get() {
            return privatePreferences.getLiveData("widget-w-portrait", WIDGET_WIDTH_DEFAULT).map { widgetPortraitSize }
        }

    /**
     * Width and height live under two keys, so with neither stored this reads 300 to 300.
     */
    override var widgetPortraitSize: Pair<Int,Int>
        get() {
            return privatePreferences.getInt("widget-w-portrait", WIDGET_WIDTH_DEFAULT) to privatePreferences.getInt("widget-h-portrait", WIDGET_HEIGHT_DEFAULT)
        }
        set(value) {
            // The two halves are written in two separate calls, width first and then height.
            privatePreferences["widget-w-portrait"] = value.first
            privatePreferences["widget-h-portrait"] = value.second
        }

    /**
     * This has the same shape as the portrait size LiveData, with its source built on
     * "widget-w-landscape".
     */
    override val widgetLandscapeSizeLiveData: LiveData<Pair<Int,Int>>
        get() {
            return privatePreferences.getLiveData("widget-w-landscape", WIDGET_WIDTH_DEFAULT).map { widgetLandscapeSize }
        }

    override var widgetLandscapeSize: Pair<Int,Int>
        get() {
            return privatePreferences.getInt("widget-w-landscape", WIDGET_WIDTH_DEFAULT) to privatePreferences.getInt("widget-h-landscape", WIDGET_HEIGHT_DEFAULT)
        }
        set(value) {
            privatePreferences["widget-w-landscape"] = value.first
            privatePreferences["widget-h-landscape"] = value.second
        }

    /**
     * This is built on the portrait x key and rebuilt on every access, unlike the landscape
     * position LiveData, which is made once at construction.
     */
    override val widgetPortraitPositionLiveData: LiveData<Pair<Int,Int>>
        get() {
            return privatePreferences.getLiveData("widget-x-position-portrait", WIDGET_X_POSITION_DEFAULT).map { widgetPortraitPosition }
        }

    /**
     * First is x and second is y, so with nothing stored this returns 100 to 100.
     */
    override var widgetPortraitPosition: Pair<Int,Int>
        get() {
            return privatePreferences.getInt("widget-x-position-portrait", WIDGET_X_POSITION_DEFAULT) to privatePreferences.getInt("widget-y-position-portrait", WIDGET_Y_POSITION_DEFAULT)
        }
        set(value) {
            privatePreferences["widget-x-position-portrait"] = value.first
            privatePreferences["widget-y-position-portrait"] = value.second
        }


    override var widgetLandscapePosition: Pair<Int,Int>
        get() {
            return privatePreferences.getInt("widget-x-position-landscape", WIDGET_X_POSITION_DEFAULT) to privatePreferences.getInt("widget-y-position-landscape", WIDGET_Y_POSITION_DEFAULT)
        }
        set(value) {
            privatePreferences["widget-x-position-landscape"] = value.first
            privatePreferences["widget-y-position-landscape"] = value.second
        }

    /**
     * This reads with getInt directly, while modeLiveData goes through getLiveData, both with the
     * same default.
     */
    override var mode: Int
        get() = privatePreferences.getInt("mode", teleprompterModeDefault)
        set(value) {
            privatePreferences["mode"] = value
        }


    override var cameraType: Int
        get() = privatePreferences.getInt("camera-type", CameraType.CODE_FRONT)
        set(value) {
            privatePreferences["camera-type"] = value
        }



    override var playWhenRecordingStarts: Boolean
        get() = privatePreferences.getBoolean("play-when-recording-starts", false)
        set(value) {
            privatePreferences["play-when-recording-starts"] = value
        }

    /**
     * This defaults to 100 when unset, the same default that widgetOpacityLiveData uses.
     */
    override var widgetOpacity: Int
        get() = privatePreferences.getInt("widget-opacity", 100)
        set(value) {
            privatePreferences["widget-opacity"] = value
        }


    /**
     * The Elvis fallback turns a null from getString into an empty string.
     */
    override var videoResolutionFront: String
        get() = privatePreferences.getString("video-resolution-front", "") ?: ""
        set(value) {
            privatePreferences["video-resolution-front"] = value
        }


    override var videoResolutionBack: String
        get() = privatePreferences.getString("video-resolution-back", "") ?: ""
        set(value) {
            privatePreferences["video-resolution-back"] = value
        }


    /**
     * Sizes are stored as a set under one key per camera, and an unset key reads as an empty set.
     */
    override var supportedVideoSizesFront: Set<String>
        get() = privatePreferences.getStringSet("supported-video-sizes-front", emptySet()) ?: emptySet()
        set(value) {
            privatePreferences["supported-video-sizes-front"] = value
        }

    /**
     * Each access returns a new LiveData on the front key, so observers should keep the object
     * they received.
     */
    override val supportedVideoSizesFrontLiveData: LiveData<Set<String>>
        get() = privatePreferences.getLiveData("supported-video-sizes-front", emptySet())

    override var supportedVideoSizesBack: Set<String>
        get() = privatePreferences.getStringSet("supported-video-sizes-back", emptySet()) ?: emptySet()
        set(value) {
            privatePreferences["supported-video-sizes-back"] = value
        }

    override val supportedVideoSizesBackLiveData: LiveData<Set<String>>
        get() = privatePreferences.getLiveData("supported-video-sizes-back", emptySet())

    /**
     * These widget defaults are used by both orientations, so portrait and landscape start with
     * the same size and position.
     */
    companion object {
        const val WIDGET_WIDTH_DEFAULT = 300
        const val WIDGET_HEIGHT_DEFAULT = 300
        const val WIDGET_X_POSITION_DEFAULT = 100
        const val WIDGET_Y_POSITION_DEFAULT = 100
    }
}
