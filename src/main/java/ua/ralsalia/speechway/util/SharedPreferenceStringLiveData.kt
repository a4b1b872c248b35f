/*
 * String variant of the preference-backed LiveData. set writes through apply, and observers are
 * updated by the base listener rather than by assigning the value directly.
 */
package ua.ralsalia.speechway.util

import android.content.SharedPreferences

class SharedPreferenceStringLiveData(sharedPrefs: SharedPreferences,
                                      key: String,
                                      defValue: String)
    : SharedPreferenceLiveData<String>(sharedPrefs, key, defValue) {

    override fun set(value: String) {
        sharedPrefs.edit().putString(key, value).apply()
    }

    override fun getValueFromPreferences(key: String, defValue: String): String {
        // getString is typed as nullable, so the elvis operator maps any null result to defValue
        // and keeps the emitted value non-null.
        return sharedPrefs.getString(key, defValue) ?: defValue
    }
}
