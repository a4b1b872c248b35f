/*
 * Declares the app-wide contract for settings and device state: LiveData views and flow Preference
 * values for onboarding, premium, mode, camera, remote control and tutorial flags, plus helpers
 * for input devices, screen size, fonts and strings. The companion's getInstance returns the
 * appRepository held by a RepositoryProvider rather than building one.
 */
package ua.ralsalia.speechway.model.repository

import android.graphics.Typeface
import android.view.InputDevice
import androidx.lifecycle.LiveData
import com.tfcporciuncula.flow.Preference
import ua.ralsalia.speechway.SupportedTeleprompterSettings
import ua.ralsalia.speechway.model.provider.RepositoryProvider

interface AppRepository {
    val isOnboardingShownLiveData: LiveData<Boolean>
    val isPremiumLiveData: LiveData<Boolean>
    val isPremium: Boolean
    fun setIsOnboardingShown(show: Boolean)

    val modeLiveData: LiveData<Int>
    var mode: Int

    var cameraType: Int

    val cameraTypeLiveData: LiveData<Int>

    val isRemoteControlEnabledLiveData: LiveData<Boolean>
    var isRemoteControlEnabled: Boolean

    val externalInputDevices: List<InputDevice>
    /**
     * The return type is non-null, so an implementation must give back an InputDevice or throw for
     * an unknown deviceId.
     */
    fun getExternalInputDevice(deviceId: Int): InputDevice

    /**
     * value is a nullable Any, so implementations must accept null and any type for each setting
     * kind.
     */
    fun formatSupportedTeleprompterSettings(type: SupportedTeleprompterSettings, value: Any?): String

    val marginWidth: Int

    val currentScreenWidth: Int

    val currentScreenHeight: Int

    /**
     * Suspending, so callers need a coroutine.
     */
    suspend fun getFont(query: String): Typeface

    fun getStringRes(titleRes: Int): String

    fun isShowTitleEnabledLiveData(): LiveData<Boolean>

    val tutorialAccepted: Preference<Boolean>
    val homeTutorialShown: Preference<Boolean>
    val teleprompterTutorialShown: Preference<Boolean>
    val cameraModeTutorialShown: Preference<Boolean>
    val classicModeTutorialShown: Preference<Boolean>
    val widgetModeTutorialShown: Preference<Boolean>
    val editorTutorialShown: Preference<Boolean>

    var tutorialsShown: Boolean

    companion object {
        fun getInstance(repositoryProvider: RepositoryProvider): AppRepository =
            repositoryProvider.appRepository
    }
}
