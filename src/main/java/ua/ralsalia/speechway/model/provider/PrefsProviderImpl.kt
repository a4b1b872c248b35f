/*
 * Turns the raw stores from a SharedPreferencesProvider into typed preference objects and passes
 * the source's flow wrapper through unchanged.
 */
package ua.ralsalia.speechway.model.provider

import com.tfcporciuncula.flow.FlowSharedPreferences
import ua.ralsalia.speechway.model.datasource.prefs.DefaultPrefs
import ua.ralsalia.speechway.model.datasource.prefs.DefaultPrefsImpl
import ua.ralsalia.speechway.model.datasource.prefs.PrivatePrefs
import ua.ralsalia.speechway.model.datasource.prefs.PrivatePrefsImpl

internal class PrefsProviderImpl(sharedPreferencesProvider: SharedPreferencesProvider) : PrefsProvider {

    /**
     * Read once at construction, so this keeps returning the object the source gave at that
     * moment.
     */
    override val flowSharedPrefs: FlowSharedPreferences = sharedPreferencesProvider.flowSharedPrefs

    /**
     * Built on first read from the default store and reused afterwards; privatePrefs works the
     * same way with the private store.
     */
    override val defaultPrefs: DefaultPrefs by lazy { DefaultPrefsImpl(sharedPreferencesProvider.defaultSharedPreferences) }

    override val privatePrefs: PrivatePrefs by lazy { PrivatePrefsImpl(sharedPreferencesProvider.privateSharedPreferences) }
}
