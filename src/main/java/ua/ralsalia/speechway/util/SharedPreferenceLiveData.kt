/*
 * Exposes one SharedPreferences entry as LiveData. The value is read once at construction. After
 * that, it is re-read whenever the change listener reports this key, and that listener is
 * registered only while an observer is active. Subclasses supply the typed read and the typed
 * write.
 */
package ua.ralsalia.speechway.util

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

abstract class SharedPreferenceLiveData<T>(val sharedPrefs: SharedPreferences,
                                                  val key: String, val defValue: T) : LiveData<T>() {
    init {
        value = getValueFromPreferences(key, defValue)
    }

    /**
     * The lambda's key parameter shadows the property, so this.key is needed to test against the
     * watched entry.
     */
    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        if (key == this.key) {
            value = getValueFromPreferences(key, defValue)
        }
    }

    override fun onActive() {
        super.onActive()
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
        super.onInactive()
    }

    abstract fun getValueFromPreferences(key: String, defValue: T): T

    abstract fun set(value: T)
}
