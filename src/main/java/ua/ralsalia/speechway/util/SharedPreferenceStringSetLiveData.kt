package ua.ralsalia.speechway.util

import android.content.SharedPreferences

class SharedPreferenceStringSetLiveData(sharedPrefs: SharedPreferences,
                                      val k: String,
                                      defValue: Set<String>)
    : SharedPreferenceLiveData<Set<String>>(sharedPrefs, k, defValue) {

    override fun set(value: Set<String>) {
        sharedPrefs.edit().putStringSet(k, value).apply()
    }

    override fun getValueFromPreferences(key: String, defValue: Set<String>): Set<String> {
        // A null result falls back to defValue, so observers always receive a non-null set.
        return sharedPrefs.getStringSet(key, defValue) ?: defValue
    }
}
