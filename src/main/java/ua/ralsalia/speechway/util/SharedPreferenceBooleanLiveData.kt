package ua.ralsalia.speechway.util

import android.content.SharedPreferences

class SharedPreferenceBooleanLiveData(sharedPrefs: SharedPreferences,
                                      val k: String,
                                      defValue: Boolean)
    : SharedPreferenceLiveData<Boolean>(sharedPrefs, k, defValue) {

    /**
     * apply() commits asynchronously; active observers receive the new value through the change
     * listener.
     */
    override fun set(value: Boolean) {
        sharedPrefs.edit().putBoolean(k, value).apply()
    }

    override fun getValueFromPreferences(key: String, defValue: Boolean): Boolean {
        return sharedPrefs.getBoolean(key, defValue)
    }
}
