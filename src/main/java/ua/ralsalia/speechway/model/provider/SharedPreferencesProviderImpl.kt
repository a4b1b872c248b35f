/*
 * Opens the default and private preference stores lazily from the application context and wraps
 * the private store for flow access.
 */
package ua.ralsalia.speechway.model.provider

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.tfcporciuncula.flow.FlowSharedPreferences

internal class SharedPreferencesProviderImpl(applicationContext: Context) : SharedPreferencesProvider {

    override val defaultSharedPreferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
    }

    override val privateSharedPreferences: SharedPreferences by lazy {
        applicationContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Runs in the constructor and reads privateSharedPreferences, so the private store opens at
     * construction; it must stay below that lazy delegate, which is unset before its own line.
     */
    override val flowSharedPrefs = FlowSharedPreferences(privateSharedPreferences)
}
