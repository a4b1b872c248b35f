/*
 * Serves app-wide settings and device facts by handing each call to the prefs, system API or
 * data-processor source, adding only small derived values. Premium status is computed from two
 * prefs values and republished through a mediator LiveData. The tutorial flags are
 * FlowSharedPreferences booleans created once at construction and grouped so they can be read or
 * reset together. Most members are direct pass-throughs, so every read and write reaches the
 * backing source at once.
 */
package ua.ralsalia.speechway.model.repository

import android.graphics.Typeface
import android.view.InputDevice
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.tfcporciuncula.flow.FlowSharedPreferences
import com.tfcporciuncula.flow.Preference
import ua.ralsalia.speechway.SupportedTeleprompterSettings
import ua.ralsalia.speechway.model.datasource.api.EARLY_BIRD_PREMIUM
import ua.ralsalia.speechway.model.datasource.api.LOOK_AND_FEEL_AND_REMOTE_CONTROL_FEATURES
import ua.ralsalia.speechway.model.datasource.api.LOOK_AND_FEEL_FEATURES
import ua.ralsalia.speechway.model.datasource.api.REMOTE_CONTROL_FEATURES
import ua.ralsalia.speechway.model.datasource.api.SystemApiDataSource
import ua.ralsalia.speechway.model.datasource.feeder.FeederDataSource
import ua.ralsalia.speechway.model.datasource.prefs.KEY_TUTORIAL_ALLOWED
import ua.ralsalia.speechway.model.datasource.prefs.PrefsDataSource
import ua.ralsalia.speechway.model.datasource.processor.DataProcessorsDataSource

/**
 * Premium is on while the premium-activated flag is set (a subscription is owned) or a premium
 * in-app product is among the purchased items.
 */
class AppRepositoryImpl(
    flowSharedPrefs: FlowSharedPreferences,
    private val prefsDataSource: PrefsDataSource,
    private val feederDataSource: FeederDataSource,
    private val systemApiDataSource: SystemApiDataSource,
    private val dataProcessorsDataSource: DataProcessorsDataSource
) : AppRepository {

    override val isOnboardingShownLiveData: LiveData<Boolean>
        get() = prefsDataSource.isOnboardingShownLiveData

    /**
     * There is no value until a source emits, and, like any MediatorLiveData, the sources are
     * observed only while this has an active observer. Each emission recomputes isPremium from
     * current prefs instead of using the emitted value, and the value is set only on change. So if
     * the flag turns true while a premium SKU is already owned, observers get no second true.
     */
    override val isPremiumLiveData: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        val update = { _: Any? -> val premium = isPremium; if (value != premium) value = premium }
        addSource(prefsDataSource.isPremiumActivatedLiveData, update)
        addSource(prefsDataSource.purchasedItemsLiveData, update)
    }

    /**
     * Example: with the flag false and purchased items holding LOOK_AND_FEEL_FEATURES the result
     * is true; with the flag false and no purchased items it is false.
     */
    override val isPremium: Boolean
        get() = prefsDataSource.getIsPremiumActivated() || prefsDataSource.purchasedItems.any { it in PREMIUM_SKUS }

    override fun setIsOnboardingShown(show: Boolean) = prefsDataSource.setIsOnboardingShown(show)

    override val modeLiveData: LiveData<Int>
        get() = prefsDataSource.modeLiveData

    override var mode: Int
        get() = prefsDataSource.mode
        set(value) { prefsDataSource.mode = value }

    override var cameraType: Int
        get() = prefsDataSource.cameraType
        set(value) { prefsDataSource.cameraType = value }

    override val cameraTypeLiveData: LiveData<Int>
        get() = prefsDataSource.cameraTypeLiveData

    override val isRemoteControlEnabledLiveData: LiveData<Boolean>
        get() = prefsDataSource.isRemoteControlEnabledLiveData

    override var isRemoteControlEnabled: Boolean
        get() = prefsDataSource.isRemoteControlEnabled
        set(value) { prefsDataSource.isRemoteControlEnabled = value }

    override val externalInputDevices: List<InputDevice>
        get() = systemApiDataSource.externalInputDevices

    /**
     * The id must name a device the system source can find; a null lookup throws here instead of
     * reaching the caller.
     */
    override fun getExternalInputDevice(deviceId: Int): InputDevice = systemApiDataSource.getExternalInputDevice(deviceId)!!

    /**
     * A null value returns an empty string without calling the processor, so the processor only
     * ever receives non-null values.
     */
    override fun formatSupportedTeleprompterSettings(type: SupportedTeleprompterSettings, value: Any?): String =
        if (value == null) "" else dataProcessorsDataSource.formatSupportedTeleprompterSettings(type, value)

    override val marginWidth: Int
        get() = systemApiDataSource.marginWidth

    override val currentScreenWidth: Int
        get() = systemApiDataSource.getCurrentScreenWidth()

    override val currentScreenHeight: Int
        get() = systemApiDataSource.getCurrentScreenHeight()

    override suspend fun getFont(query: String): Typeface = systemApiDataSource.getFont(query)

    /**
     * An unresolved string comes back as an empty string.
     */
    override fun getStringRes(titleRes: Int): String = systemApiDataSource.getStringRes(titleRes) ?: ""

    override fun isShowTitleEnabledLiveData(): LiveData<Boolean> = prefsDataSource.pageNameVisibilityLiveData

    /**
     * Each preference reads false until its key has been written.
     */
    override val tutorialAccepted: Preference<Boolean> = flowSharedPrefs.getBoolean(KEY_TUTORIAL_ALLOWED, false)
    override val homeTutorialShown: Preference<Boolean> = flowSharedPrefs.getBoolean("home-tutorial-shown", false)
    override val teleprompterTutorialShown: Preference<Boolean> = flowSharedPrefs.getBoolean("teleprompter-tutorial-shown", false)
    override val cameraModeTutorialShown: Preference<Boolean> = flowSharedPrefs.getBoolean("camera-mode-tutorial-shown", false)
    override val classicModeTutorialShown: Preference<Boolean> = flowSharedPrefs.getBoolean("classic-mode-tutorial-shown", false)
    override val widgetModeTutorialShown: Preference<Boolean> = flowSharedPrefs.getBoolean("widget-mode-tutorial-shown", false)
    override val editorTutorialShown: Preference<Boolean> = flowSharedPrefs.getBoolean("editor-tutorial-shown", false)

    /**
     * tutorialAccepted is left out, so the getter above reads only these six while the setter
     * still writes it.
     */
    private val screenTutorials = listOf(
        homeTutorialShown, teleprompterTutorialShown, cameraModeTutorialShown,
        classicModeTutorialShown, widgetModeTutorialShown, editorTutorialShown
    )

    /**
     * True once every screen's tutorial was shown. Setting it marks them all shown (and the
     * tutorial answered), or clears them all so that the tutorials are offered again.
     */
    override var tutorialsShown: Boolean
        get() = screenTutorials.all { it.get() }
        set(value) {
            // The answer flag is written first, then each screen flag in list order, each as its
            // own preference write.
            tutorialAccepted.set(value)
            screenTutorials.forEach { it.set(value) }
        }

    companion object {
        /**
         * Owning any of these SKUs enables premium, so a new premium product must be added here.
         */
        val PREMIUM_SKUS = setOf(
            EARLY_BIRD_PREMIUM, LOOK_AND_FEEL_FEATURES, REMOTE_CONTROL_FEATURES, LOOK_AND_FEEL_AND_REMOTE_CONTROL_FEATURES
        )
    }
}
