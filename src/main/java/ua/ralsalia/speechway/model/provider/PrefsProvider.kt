/*
 * Declares access to the app's preference stores: a flow-based wrapper plus default and private
 * typed preferences, all backed by one shared preferences source.
 */
package ua.ralsalia.speechway.model.provider

import com.tfcporciuncula.flow.FlowSharedPreferences
import ua.ralsalia.speechway.model.datasource.prefs.DefaultPrefs
import ua.ralsalia.speechway.model.datasource.prefs.PrivatePrefs

interface PrefsProvider {

    val flowSharedPrefs: FlowSharedPreferences

    val defaultPrefs: DefaultPrefs
    val privatePrefs: PrivatePrefs

    companion object {
        /**
         * Each call builds a separate provider, so callers keep one instance to reuse its lazily
         * created stores.
         */
        fun newInstance(sharedPreferencesProvider: SharedPreferencesProvider): PrefsProvider =
                PrefsProviderImpl(sharedPreferencesProvider)
    }
}
