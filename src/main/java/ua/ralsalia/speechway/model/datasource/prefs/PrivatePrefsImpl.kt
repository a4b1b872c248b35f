package ua.ralsalia.speechway.model.datasource.prefs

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

/**
 * Keeps every setting in one SharedPreferences file under a fixed string key. Each getter, setter
 * and LiveData for a setting must use the same key and the same default, or they will disagree
 * about an unset value. Renaming a key orphans values already stored under the old one.
 */
class PrivatePrefsImpl(
    private val privatePreferences: SharedPreferences
) : PrivatePrefs {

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
     * Returned as -1 by both getFlippingDelay and getFlippingDelayLiveData until a delay is
     * stored.
     */
    private val flippingDelayDefault = -1
    private val colorSchemeDefault = SupportedColorScheme.CLASSIC.name
    private var isAppRemoteControlEnabledDefault=false
    /**
     * Returned until setLastInterruptionFilterModeCode stores a code.
     */
    private val lastInterruptionFilterModeCodeDefault=1
    private var textLineHeightDefault = 0f
    private var pageNameVisibilityDefault = false
    private var timerVisibilityDefault = false
    private var tutorialShownDefault = false
    private var isOnBoardingShownDefault=false
    private var isPremiumActivatedDefault = false
    private val teleprompterModeDefault = 1

    /**
     * Lazy, so each LiveData is made on first access and then shared. Both top paddings fall back
     * to the same 250 until each orientation is set separately.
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
     * The debugPremium build gets a fixed true LiveData. setIsPremiumActivated still writes the
     * key, but this build never shows the stored value.
     */
    override val isPremiumActivatedLiveData: LiveData<Boolean> by lazy { if(BuildConfig.BUILD_TYPE == "debugPremium") true.asMutableLiveData() else privatePreferences.getLiveData("premium-activated", isPremiumActivatedDefault) }
    override val isOnboardingShownLiveData: LiveData<Boolean> by lazy { privatePreferences.getLiveData("onboarding-shown", isOnBoardingShownDefault) }

    /**
     * Unlike the lazy properties above, these are created as soon as the class is built. Every
     * caller then shares one instance.
     */
    private val isRemoteControlEnableLiveData: LiveData<Boolean> = privatePreferences.getLiveData("key-is-remote-control-enabled", false)
    private val purchasedItemsLiveData: SharedPreferenceStringSetLiveData = SharedPreferenceStringSetLiveData(privatePreferences, "key-purchased-items", emptySet())
    /**
     * Only the x key is given to getLiveData. The pair is rebuilt by re-reading both x and y from
     * preferences each time that source emits, so it always pairs the current stored values.
     */
    private val widgetLandscapePositionLiveData: LiveData<Pair<Int,Int>> = privatePreferences.getLiveData("widget-x-position-landscape", WIDGET_X_POSITION_DEFAULT).map { getWidgetLandscapePosition() }
    private val modeLiveData: LiveData<Int> = privatePreferences.getLiveData("mode", teleprompterModeDefault)
    private val cameraTypeLiveData: LiveData<Int> = privatePreferences.getLiveData("camera-type", 0)
    private val playWhenRecordingStartsLiveData: LiveData<Boolean> = privatePreferences.getLiveData("play-when-recording-starts", false)
    private val widgetOpacityLiveData: LiveData<Int> = privatePreferences.getLiveData("widget-opacity", 100)
    private val videoResolutionFrontLiveData: LiveData<String> = privatePreferences.getLiveData("video-resolution-front", "")
    private val videoResolutionBackLiveData: LiveData<String> = privatePreferences.getLiveData("video-resolution-back", "")

    override fun setPortraitTopPadding(padding: Int) {
        privatePreferences.set("top-padding-portrait", padding)
    }

    override fun getPortraitTopPadding(): Int {
        return privatePreferences.get("top-padding-portrait",
                topPaddingDefault)
    }

    override fun getLandscapeTopPadding(): Int {
        return privatePreferences.get("top-padding-landscape", topPaddingDefault)
    }

    override fun setLandscapeTopPadding(padding: Int) {
        privatePreferences.set("top-padding-landscape", padding)
    }


    override fun getTextSize(): Float {
        // Same key and default as textSizeLiveData, so an unset size reads as 32 on both paths.
        val textSize = privatePreferences.get("titleText-size", textSizeDefault)
        Log.d("L", "getTextSize: " + privatePreferences)
        return textSize
    }
    override fun setTextSize(textSize: Float) {
        privatePreferences.set("titleText-size", textSize)
        Log.d("L", "setTextSize: " + textSize)
    }

    /**
     * "side-padding" is its own key, separate from the portrait and landscape side-padding keys. A
     * new LiveData is built on every call.
     */
    override fun getSidePaddingLiveData(): LiveData<Int> {
        return privatePreferences.getLiveData("side-padding", sidePaddingDefault)
    }


    override fun setIsMirroringEnabled(enabled: Boolean) {
        privatePreferences.set("mirroring", enabled)
    }

    override fun getIsMirroringEnabled(): Boolean {
        return privatePreferences.get("mirroring",
                isMirroringEnableDefault)
    }

    override fun setFont(font: String) {
        privatePreferences.set("font", font)
    }

    override fun getFont(): String {
        return privatePreferences.get("font", fontDefault)
    }

    override fun setPlayDelay(startingDelay: Int) {
        privatePreferences.set("starting-delay", startingDelay)
    }

    override fun getPlayDelay(): Int {
        return privatePreferences.get("starting-delay", startingDelayDefault)
    }

    override fun getPlayDelayLiveData(): LiveData<Int> {
        return privatePreferences.getLiveData("starting-delay", startingDelayDefault)
    }

    override fun setIndicatorStyle(indicatorStyle: String) {
        privatePreferences.set("caret-style", indicatorStyle)
    }

    override fun getIndicatorStyle(): String {
        return privatePreferences.get("caret-style", indicatorStyleDefault)
    }

    override fun setTextSpeed(textSpeed: Int) {
        privatePreferences.set("titleText-speed", textSpeed)
    }

    override fun getTextSpeed(): Int {
        return privatePreferences.get("titleText-speed", textSpeedDefault)
    }

    override fun setLandscapeSidePadding(padding: Int) {
        privatePreferences.set("side-padding-landscape", padding)
    }

    override fun getLandscapeSidePadding(): Int {
        return privatePreferences.get("side-padding-landscape", landscapeSidePaddingDefault)
    }

    override fun setPortraitSidePadding(padding: Int) {
        privatePreferences.set("side-padding-portrait", padding)
    }

    override fun getPortraitSidePadding(): Int {
        return privatePreferences.get("side-padding-portrait", portraitSidePaddingDefault)
    }

    override fun getIsDoNotDisturbEnabled(): Boolean {
        return privatePreferences.get("do-not-disturb", isDoNotDisturbDefault)
    }

    override fun setIsDoNotDisturbEnabled(enabled: Boolean) {
        privatePreferences.set("do-not-disturb", enabled)
    }

    override fun getFlippingDelay(): Int {
        val flippingDelay = privatePreferences.get("flipping-delay", flippingDelayDefault)
        Log.d("L", "getFlippingDelay: " + flippingDelay)
        return flippingDelay
    }

    override fun getFlippingDelayLiveData(): LiveData<Int> {
        return privatePreferences.getLiveData("flipping-delay", flippingDelayDefault)
    }

    override fun setFlippingDelay(flippingDelay: Int) {
        Log.d("L", "setFlippingDelay: " + flippingDelay)
        privatePreferences.set("flipping-delay", flippingDelay)
    }

    override fun getColorScheme(): String {
        return privatePreferences.get("color-scheme", colorSchemeDefault)
    }

    override fun setColorScheme(colorScheme: String) {
        privatePreferences.set("color-scheme", colorScheme)
    }

    /**
     * "app-remote-enabled" is a separate key from "key-is-remote-control-enabled", so the two
     * remote-control flags are stored and changed independently.
     */
    override fun getIsAppRemoteControlEnabled(): Boolean {
        return privatePreferences.get("app-remote-enabled", isAppRemoteControlEnabledDefault)
    }

    override fun setIsAppRemoteControlEnabled(enabled: Boolean) {
        privatePreferences.set("app-remote-enabled", enabled)
    }

    override fun setTextLineHeight(height: Float) {
        privatePreferences.set("titleText-line-height", height)
    }

    override fun getTextLineHeight(): Float {
        return privatePreferences.get("titleText-line-height", textLineHeightDefault)
    }

    override fun getPageNameVisibility(): Boolean {
        return privatePreferences.get("page-name-visibility", pageNameVisibilityDefault)
    }

    /**
     * Despite its name, this does a plain write to the key read by getPageNameVisibility and
     * pageNameVisibilityLiveData.
     */
    override fun setPageNameVisibilityLiveData(visible: Boolean) {
        privatePreferences.set("page-name-visibility", visible)
    }

    override fun getTimerVisibility(): Boolean {
        return privatePreferences.get("timer-visibility", timerVisibilityDefault)
    }

    override fun setTimerVisibility(visible: Boolean) {
        privatePreferences.set("timer-visibility", visible)
    }

    // The debugPremium build type always has premium enabled
    override fun getIsPremiumActivated(): Boolean =
        if(BuildConfig.BUILD_TYPE == "debugPremium") true else privatePreferences.get("premium-activated", isPremiumActivatedDefault)

    override fun setIsPremiumActivated(activated: Boolean) {
        privatePreferences.set("premium-activated", activated)
    }
    override fun getLastInterruptionFilterModeCode(): Int {
        return privatePreferences.get("last-interruption-filter-mode-code", lastInterruptionFilterModeCodeDefault)
    }

    override fun setLastInterruptionFilterModeCode(code: Int) {
        privatePreferences.set("last-interruption-filter-mode-code", code)
    }

    override fun setIsOnboardingShown(show: Boolean) {
        privatePreferences.set("onboarding-shown", show)
    }

    override fun getIsOnboardingShown(): Boolean {
        return privatePreferences.get("onboarding-shown", isOnBoardingShownDefault)
    }

    override fun isRemoteControlEnabledLiveData(): LiveData<Boolean> = isRemoteControlEnableLiveData

    /**
     * The default false must stay the same as in isRemoteControlEnableLiveData, or the plain read
     * and the observed value differ when the key is unset.
     */
    override fun isRemoteControlEnabled(): Boolean = privatePreferences.get("key-is-remote-control-enabled", false)

    override fun setRemoteControlEnabled(value: Boolean) = privatePreferences.set("key-is-remote-control-enabled", value)

    override fun getPurchasedItems(): Set<String> {
        // The Elvis operator turns the nullable platform result into a non-null set. The set
        // returned by SharedPreferences should not be modified in place; copy it before changing
        // it.
        return privatePreferences.getStringSet("key-purchased-items", emptySet())?: emptySet()
    }

    override fun getPurchasedItemsLiveData(): SharedPreferenceStringSetLiveData = purchasedItemsLiveData

    override fun setPurchasedItems(value: Set<String>) {
        // apply() updates the in-memory value at once and writes to disk in the background. It
        // shares its key with purchasedItemsLiveData.
        privatePreferences.edit().putStringSet("key-purchased-items", value).apply()
    }

    override fun getWidgetPortraitSizeLiveData(): LiveData<Pair<Int,Int>> {
        // Width alone drives this source, and the map re-reads width and height together. A new
        // LiveData is built on every call rather than cached like the landscape position.
        return privatePreferences.getLiveData("widget-w-portrait", WIDGET_WIDTH_DEFAULT).map { getWidgetPortraitSize() }
    }

    override fun getWidgetPortraitSize(): Pair<Int,Int> {
        // Width and height fall back independently. If only width was stored as 500, this returns
        // 500 to 300.
        return privatePreferences.getInt("widget-w-portrait", WIDGET_WIDTH_DEFAULT) to privatePreferences.getInt("widget-h-portrait", WIDGET_HEIGHT_DEFAULT)
    }

    override fun setWidgetPortraitSize(value: Pair<Int,Int>) {
        // Width and height are written as two separate keys. An observer of the width key may run
        // before the height write.
        privatePreferences["widget-w-portrait"] = value.first
        privatePreferences["widget-h-portrait"] = value.second
    }

    override fun getWidgetLandscapeSizeLiveData(): LiveData<Pair<Int,Int>> {
        return privatePreferences.getLiveData("widget-w-landscape", WIDGET_WIDTH_DEFAULT).map { getWidgetLandscapeSize() }
    }

    override fun getWidgetLandscapeSize(): Pair<Int,Int> {
        return privatePreferences.getInt("widget-w-landscape", WIDGET_WIDTH_DEFAULT) to privatePreferences.getInt("widget-h-landscape", WIDGET_HEIGHT_DEFAULT)
    }

    override fun setWidgetLandscapeSize(value: Pair<Int,Int>) {
        privatePreferences["widget-w-landscape"] = value.first
        privatePreferences["widget-h-landscape"] = value.second
    }

    override fun getWidgetPortraitPositionLiveData(): LiveData<Pair<Int,Int>> {
        return privatePreferences.getLiveData("widget-x-position-portrait", WIDGET_X_POSITION_DEFAULT).map { getWidgetPortraitPosition() }
    }

    override fun getWidgetPortraitPosition(): Pair<Int,Int> {
        return privatePreferences.getInt("widget-x-position-portrait", WIDGET_X_POSITION_DEFAULT) to privatePreferences.getInt("widget-y-position-portrait", WIDGET_Y_POSITION_DEFAULT)
    }

    override fun setWidgetPortraitPosition(value: Pair<Int,Int>) {
        // The x and y values are stored separately under their own keys, so reading one never
        // needs the other.
        privatePreferences["widget-x-position-portrait"] = value.first
        privatePreferences["widget-y-position-portrait"] = value.second
    }

    override fun getWidgetLandscapePositionLiveData(): LiveData<Pair<Int,Int>> {
        return widgetLandscapePositionLiveData
    }

    override fun getWidgetLandscapePosition(): Pair<Int,Int> {
        return privatePreferences.getInt("widget-x-position-landscape", WIDGET_X_POSITION_DEFAULT) to privatePreferences.getInt("widget-y-position-landscape", WIDGET_Y_POSITION_DEFAULT)
    }

    override fun setWidgetLandscapePosition(value: Pair<Int,Int>) {
        privatePreferences["widget-x-position-landscape"] = value.first
        privatePreferences["widget-y-position-landscape"] = value.second
    }

    /**
     * Reads the same key and default as modeLiveData, giving 1 when no mode was ever set.
     */
    override fun getMode(): Int = privatePreferences.getInt("mode", teleprompterModeDefault)

    override fun setMode(value: Int) {
        privatePreferences["mode"] = value
    }

    override fun getModeLiveData(): LiveData<Int> = modeLiveData

    override fun getCameraType(): Int = privatePreferences.getInt("camera-type", 0)

    override fun setCameraType(value: Int) {
        privatePreferences["camera-type"] = value
    }

    override fun getCameraTypeLiveData(): LiveData<Int> = cameraTypeLiveData

    override fun getPlayWhenRecordingStartsLiveData(): LiveData<Boolean> = playWhenRecordingStartsLiveData

    override fun getPlayWhenRecordingStarts(): Boolean = privatePreferences.getBoolean("play-when-recording-starts", false)

    override fun setPlayWhenRecordingStarts(value: Boolean) {
        privatePreferences["play-when-recording-starts"] = value
    }

    override fun getWidgetOpacity(): Int = privatePreferences.getInt("widget-opacity", 100)

    override fun setWidgetOpacity(value: Int) {
        privatePreferences["widget-opacity"] = value
    }

    override fun getWidgetOpacityLiveData(): LiveData<Int> = widgetOpacityLiveData

    /**
     * The Elvis operator only guards the platform type. An unset key already yields the ""
     * default.
     */
    override fun getVideoResolutionFront(): String = privatePreferences.getString("video-resolution-front", "") ?: ""

    override fun setVideoResolutionFront(value: String) {
        privatePreferences["video-resolution-front"] = value
    }

    override fun getVideoResolutionFrontLiveData(): LiveData<String> = videoResolutionFrontLiveData

    override fun getVideoResolutionBack(): String = privatePreferences.getString("video-resolution-back", "") ?: ""

    override fun setVideoResolutionBack(value: String) {
        privatePreferences["video-resolution-back"] = value
    }

    override fun getVideoResolutionBackLiveData(): LiveData<String> = videoResolutionBackLiveData

    override fun getSupportedVideoSizesFront(): Set<String> = privatePreferences.getStringSet("supported-video-sizes-front", emptySet()) ?: emptySet()

    override fun setSupportedVideoSizesFront(value: Set<String>) {
        privatePreferences["supported-video-sizes-front"] = value
    }

    /**
     * Unlike the cached LiveData fields, this builds a fresh LiveData on every call. Callers that
     * observe it twice get two separate instances.
     */
    override fun getSupportedVideoSizesFrontLiveData(): LiveData<Set<String>> = privatePreferences.getLiveData("supported-video-sizes-front", emptySet())

    override fun getSupportedVideoSizesBack(): Set<String> = privatePreferences.getStringSet("supported-video-sizes-back", emptySet()) ?: emptySet()

    override fun setSupportedVideoSizesBack(value: Set<String>) {
        privatePreferences["supported-video-sizes-back"] = value
    }

    override fun getSupportedVideoSizesBackLiveData(): LiveData<Set<String>> = privatePreferences.getLiveData("supported-video-sizes-back", emptySet())

    companion object {
        // These defaults are shared by both orientations and are used both as the LiveData source
        // default and in the plain getters.
        const val WIDGET_WIDTH_DEFAULT = 300
        const val WIDGET_HEIGHT_DEFAULT = 300
        const val WIDGET_X_POSITION_DEFAULT = 100
        const val WIDGET_Y_POSITION_DEFAULT = 100
    }
}
