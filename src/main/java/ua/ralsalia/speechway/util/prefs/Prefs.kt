/*
 * Extends SharedPreferences with typed index operators and a LiveData factory, all choosing the
 * storage type from the runtime class of the value or default passed in. Writes go through set and
 * reads through get, while getLiveData wraps the same key in the matching LiveData class.
 */
package ua.ralsalia.speechway.util.prefs

import android.content.SharedPreferences

import androidx.lifecycle.LiveData

import ua.ralsalia.speechway.util.SharedPreferenceBooleanLiveData
import ua.ralsalia.speechway.util.SharedPreferenceFloatLiveData
import ua.ralsalia.speechway.util.SharedPreferenceIntLiveData
import ua.ralsalia.speechway.util.SharedPreferenceLongLiveData
import ua.ralsalia.speechway.util.SharedPreferenceStringLiveData
import ua.ralsalia.speechway.util.SharedPreferenceStringSetLiveData

/**
 * Each write opens its own editor and applies it asynchronously. A value of any type outside these
 * six matches no branch and is not stored. Sets are cast to Set<String> without a check.
 */
operator fun SharedPreferences.set(key: String, value: Any) {
    when (value) {
        is String -> edit().putString(key, value).apply()
        is Int -> edit().putInt(key, value).apply()
        is Float -> edit().putFloat(key, value).apply()
        is Long -> edit().putLong(key, value).apply()
        is Boolean -> edit().putBoolean(key, value).apply()
        is Set<*> -> edit().putStringSet(key, value as Set<String>).apply()
    }
}

/**
 * For example, prefs["volume", 5] reads through getInt with 5 as the fallback. A default of any
 * other type throws IllegalStateException.
 */
operator fun <T : Any> SharedPreferences.get(key: String, default: T): T = when (default) {
    is String -> getString(key, default)
    is Int -> getInt(key, default)
    is Float -> getFloat(key, default)
    is Long -> getLong(key, default)
    is Boolean -> getBoolean(key, default)
    is Set<*> -> getStringSet(key, default as Set<String>)
    else -> throw IllegalStateException("Wrong prefs type specified!")
} as T

/**
 * The default's type picks the wrapper class, so the key must hold that same type.
 */
fun <T : Any> SharedPreferences.getLiveData(key: String, default: T): LiveData<T> = when (default) {
    is String -> SharedPreferenceStringLiveData(this, key, default)
    is Int -> SharedPreferenceIntLiveData(this, key, default)
    is Float -> SharedPreferenceFloatLiveData(this, key, default)
    is Long -> SharedPreferenceLongLiveData(this, key, default)
    is Boolean -> SharedPreferenceBooleanLiveData(this, key, default)
    is Set<*> -> SharedPreferenceStringSetLiveData(this, key, default as Set<String>)
    else -> throw IllegalStateException("Wrong prefs type specified!")
} as LiveData<T>
