/*
 * Declares the two Android preference stores the app uses, the default one and a private named
 * one, plus a flow wrapper, with a context-based factory.
 */
package ua.ralsalia.speechway.model.provider

import android.content.Context
import android.content.SharedPreferences
import com.tfcporciuncula.flow.FlowSharedPreferences

interface SharedPreferencesProvider {

    val defaultSharedPreferences: SharedPreferences

    val privateSharedPreferences: SharedPreferences

    val flowSharedPrefs: FlowSharedPreferences

    companion object {
        fun newInstance(applicationContext: Context): SharedPreferencesProvider = SharedPreferencesProviderImpl(applicationContext)

    }
}
