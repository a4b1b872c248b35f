/*
 * Boolean variant of the preference-backed LiveData. getBoolean returns defValue when the key is
 * absent. set writes through apply, and observers then receive the new value from the base
 * listener.
 */
package ua.ralsalia.speechway.util

import android.content.SharedPreferences

class SharedPreferenceBooleanLiveData(sharedPrefs: SharedPreferences,
                                      key: String,
                                      defValue: Boolean)
    : SharedPreferenceLiveData<Boolean>(sharedPrefs, key, defValue) {

    override fun set(value: Boolean) {
        sharedPrefs.edit().putBoolean(key, value).apply()
    }

    override fun getValueFromPreferences(key: String, defValue: Boolean): Boolean {
        return sharedPrefs.getBoolean(key, defValue)
    }
}
