package ua.ralsalia.speechway

import android.hardware.input.InputManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingStandInStore
import com.android.billingclient.api.Purchase
import com.google.firebase.perf.FirebasePerformance
import io.fabric.sdk.android.Fabric
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInputDevice
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.view.screen.editor.EditorActionType
import ua.ralsalia.speechway.view.screen.editor.EditorViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.remote.MainRemoteKeySettingsViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.view.MainTeleprompterViewModel
import ua.ralsalia.speechway.view.service.WidgetServiceViewModel

/** The application as the manifest starts it: purchases sync, Koin module, premium rule, crash reporting. */
@RunWith(RobolectricTestRunner::class)
class AppWiringTest {
    private val app = RuntimeEnvironment.getApplication() as SpeechWayApplication

    @After
    fun unpaid() = BillingStandInStore.clear()

    private fun purchasedItems() = prefs.getStringSet("key-purchased-items", null)

    private fun startProcess() = AppDriver().settle(300)

    @Test
    fun startStoresPurchasesAndEveryDefinitionResolves() {
        startProcess()
        assertEquals(emptySet<String>(), purchasedItems())

        val remote = ShadowInputDevice.makeInputDeviceNamed("remote")
        shadowOf(app.getSystemService(InputManager::class.java)).addInputDevice(remote)

        val parameters = mapOf(
            EditorViewModel::class to parametersOf(EditorActionType.Create, ""),
            MainRemoteKeySettingsViewModel::class to parametersOf(remote.id),
            MainTeleprompterViewModel::class to parametersOf("script"),
            WidgetServiceViewModel::class to parametersOf("token")
        )
        val definitions = ArchModule(app).definitions
        assertTrue(definitions.size > 60)
        definitions.forEach { definition ->
            val request = InstanceRequest("", definition.primaryType, null, { parameters[definition.primaryType] ?: parametersOf() })
            assertNotNull(definition.primaryType.simpleName, KoinContext.get().instanceRegistry.resolve<Any?>(request))
        }
    }

    @Test
    fun premiumFollowsWhatBillingReports() {
        startProcess()
        assertFalse(koin<AppRepository>().isPremium)

        // the application starts again with a purchase in the store, and its process goes to the background and
        // comes back; the test moves the process lifecycle as the system does, since ProcessLifecycleOwner lives
        // for the whole test JVM and earlier classes' activities, never destroyed, hold its activity count up
        BillingStandInStore.purchases += Purchase("early_bird_premium", "token-1", 1L)
        app.onCreate()
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).apply {
            handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            handleLifecycleEvent(Lifecycle.Event.ON_START)
        }
        assertEquals(setOf("early_bird_premium"), purchasedItems())
        assertTrue(koin<AppRepository>().isPremium)
    }

    @Test
    fun crashReportingStartsOnlyWhenEnabled() {
        // Fabric, once started, stays started for the whole test JVM; performance collection, started beside it,
        // can be switched back off, so it tells whether this start began crash reporting
        val performance = FirebasePerformance.getInstance().apply { isPerformanceCollectionEnabled = false }
        app.onCreate()
        assertFalse(performance.isPerformanceCollectionEnabled)

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("crashReportingEnabled", true).commit()
        app.onCreate()
        assertTrue(performance.isPerformanceCollectionEnabled)
        assertTrue(Fabric.isInitialized())
    }
}
