/*
 * Set<String> variant of the preference-backed LiveData. set passes the given set to putStringSet
 * and commits it with apply, and observers then receive the change through the base listener.
 */
package ua.ralsalia.speechway.util

import android.content.SharedPreferences

class SharedPreferenceStringSetLiveData(sharedPrefs: SharedPreferences,
                                      key: String,
                                      defValue: Set<String>)
    : SharedPreferenceLiveData<Set<String>>(sharedPrefs, key, defValue) {

    override fun set(value: Set<String>) {
        sharedPrefs.edit().putStringSet(key, value).apply()
    }

    override fun getValueFromPreferences(key: String, defValue: Set<String>): Set<String> {
        // getStringSet is typed as nullable, so a null result falls back to defValue and the
        // LiveData never emits null.
        return sharedPrefs.getStringSet(key, defValue) ?: defValue
    }
}
