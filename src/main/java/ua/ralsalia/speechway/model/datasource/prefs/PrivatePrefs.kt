/*
 * Declares a contract for reading, writing and observing app settings: display, text, camera,
 * recording, widget, purchase and remote-control options. Most settings come as a pair, a plain
 * value (a var or a getter/setter) for direct access and a LiveData for observers, so an
 * implementation must keep both sides of each pair in step. Instances are obtained from a
 * PrefsProvider through the companion.
 */
package ua.ralsalia.speechway.model.datasource.prefs

import androidx.lifecycle.LiveData
import ua.ralsalia.speechway.model.provider.PrefsProvider

interface PrivatePrefs {
    val isDoNotDisturbEnabledLiveData: LiveData<Boolean>
    fun getIsDoNotDisturbEnabled(): Boolean
    fun setIsDoNotDisturbEnabled(enabled: Boolean)
    /**
     * Unlike its neighbours, this value has no LiveData, so changes to it can only be seen by
     * reading it again.
     */
    var lastInterruptionFilterModeCode: Int

    val isMirroringEnabledLiveData: LiveData<Boolean>
    fun getIsMirroringEnabled(): Boolean
    fun setIsMirroringEnabled(enabled: Boolean)

    val colorSchemeLiveData: LiveData<String>
    var colorScheme: String

    val fontLiveData: LiveData<String>
    var font: String

    val pageNameVisibilityLiveData: LiveData<Boolean>
    fun setPageNameVisibility(visible: Boolean)
    /**
     * Read-only here, so a write must go through setPageNameVisibility for the change to reach
     * pageNameVisibilityLiveData.
     */
    val pageNameVisibility: Boolean

    val textSpeedLiveData: LiveData<Int>
    var textSpeed: Int

    val playWhenRecordingStartsLiveData: LiveData<Boolean>
    var playWhenRecordingStarts: Boolean

    val playDelayLiveData: LiveData<Int>
    var playDelay: Int

    val timerVisibilityLiveData: LiveData<Boolean>
    var timerVisibility: Boolean

    val flippingDelayLiveData: LiveData<Int>
    var flippingDelay: Int

    val indicatorStyleLiveData: LiveData<String>
    var indicatorStyle: String

    /**
     * Back and front cameras keep separate supported-size sets and separate chosen resolutions
     * below.
     */
    var supportedVideoSizesBack: Set<String>
    val supportedVideoSizesBackLiveData: LiveData<Set<String>>

    var supportedVideoSizesFront: Set<String>
    val supportedVideoSizesFrontLiveData: LiveData<Set<String>>

    val videoResolutionBackLiveData: LiveData<String>
    var videoResolutionBack: String

    val videoResolutionFrontLiveData: LiveData<String>
    var videoResolutionFront: String

    val cameraTypeLiveData: LiveData<Int>
    var cameraType: Int

    val modeLiveData: LiveData<Int>
    var mode: Int

    val textSizeLiveData: LiveData<Float>
    var textSize: Float

    val textLineHeightLiveData: LiveData<Float>
    var textLineHeight: Float

    val landscapeTopPaddingLiveData: LiveData<Int>
    var landscapeTopPadding: Int

    val portraitTopPaddingLiveData: LiveData<Int>
    var portraitTopPadding: Int

    val landscapeSidePaddingLiveData: LiveData<Int>
    var landscapeSidePadding: Int

    val portraitSidePaddingLiveData: LiveData<Int>
    var portraitSidePadding: Int

    /**
     * Observable only: there is no matching value property in this interface.
     */
    val sidePaddingLiveData: LiveData<Int>

    companion object {
        // Returns the provider's privatePrefs property rather than creating an instance, so
        // callers with the same provider get whatever object it holds.
        fun getInstance(prefsProvider: PrefsProvider) = prefsProvider.privatePrefs
    }

    val purchasedItemsLiveData: LiveData<Set<String>>
    var purchasedItems: Set<String>

    val isOnboardingShownLiveData: LiveData<Boolean>
    fun getIsOnboardingShown(): Boolean
    fun setIsOnboardingShown(show: Boolean)

    val isPremiumActivatedLiveData: LiveData<Boolean>
    fun getIsPremiumActivated(): Boolean
    fun setIsPremiumActivated(activated: Boolean)

    val isRemoteControlEnabledLiveData: LiveData<Boolean>
    var isRemoteControlEnabled: Boolean

    /**
     * This getter/setter pair has no LiveData, unlike isRemoteControlEnabled above.
     */
    fun getIsAppRemoteControlEnabled(): Boolean
    fun setIsAppRemoteControlEnabled(enabled: Boolean)

    /**
     * Landscape and portrait keep their own widget position and size pairs.
     */
    val widgetLandscapePositionLiveData: LiveData<Pair<Int, Int>>
    var widgetLandscapePosition: Pair<Int, Int>

    val widgetPortraitPositionLiveData: LiveData<Pair<Int, Int>>
    var widgetPortraitPosition: Pair<Int, Int>

    val widgetLandscapeSizeLiveData: LiveData<Pair<Int, Int>>
    var widgetLandscapeSize: Pair<Int, Int>

    val widgetPortraitSizeLiveData: LiveData<Pair<Int, Int>>
    var widgetPortraitSize: Pair<Int, Int>

    val widgetOpacityLiveData: LiveData<Int>
    var widgetOpacity: Int
}
