/*
 * Float variant of the preference-backed LiveData, which falls back to defValue for a missing key.
 * set writes through apply, and the base listener then updates observers.
 */
package ua.ralsalia.speechway.util

import android.content.SharedPreferences

class SharedPreferenceFloatLiveData(sharedPrefs: SharedPreferences,
                                      key: String,
                                      defValue: Float)
    : SharedPreferenceLiveData<Float>(sharedPrefs, key, defValue) {

    override fun set(value: Float) {
        sharedPrefs.edit().putFloat(key, value).apply()
    }

    override fun getValueFromPreferences(key: String, defValue: Float): Float {
        return sharedPrefs.getFloat(key, defValue)
    }
}
