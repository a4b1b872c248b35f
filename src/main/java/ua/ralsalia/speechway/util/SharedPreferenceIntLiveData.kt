package ua.ralsalia.speechway.util

import android.content.SharedPreferences

class SharedPreferenceIntLiveData(sharedPrefs: SharedPreferences,
                                      val k: String,
                                      defValue: Int)
    : SharedPreferenceLiveData<Int>(sharedPrefs, k, defValue) {

    override fun set(value: Int) {
        sharedPrefs.edit().putInt(k, value).apply()
    }

    /**
     * Returns defValue when the key is missing; a non-int stored under the key throws
     * ClassCastException.
     */
    override fun getValueFromPreferences(key: String, defValue: Int): Int {
        return sharedPrefs.getInt(key, defValue)
    }
}
