/*
 * Int variant of the preference-backed LiveData, which falls back to defValue for a missing key.
 * set writes through apply, and the base listener then updates observers.
 */
package ua.ralsalia.speechway.util

import android.content.SharedPreferences

class SharedPreferenceIntLiveData(sharedPrefs: SharedPreferences,
                                      key: String,
                                      defValue: Int)
    : SharedPreferenceLiveData<Int>(sharedPrefs, key, defValue) {

    override fun set(value: Int) {
        sharedPrefs.edit().putInt(key, value).apply()
    }

    override fun getValueFromPreferences(key: String, defValue: Int): Int {
        return sharedPrefs.getInt(key, defValue)
    }
}
