/*
 * Long variant of the preference-backed LiveData, which falls back to defValue for a missing key.
 * set writes through apply, and the base listener then updates observers.
 */
package ua.ralsalia.speechway.util

import android.content.SharedPreferences

class SharedPreferenceLongLiveData(sharedPrefs: SharedPreferences,
                                      key: String,
                                      defValue: Long)
    : SharedPreferenceLiveData<Long>(sharedPrefs, key, defValue) {

    override fun set(value: Long) {
        sharedPrefs.edit().putLong(key, value).apply()
    }

    override fun getValueFromPreferences(key: String, defValue: Long): Long {
        return sharedPrefs.getLong(key, defValue)
    }
}
