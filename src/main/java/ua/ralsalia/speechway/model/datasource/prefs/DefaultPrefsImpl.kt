/*
 * Backs DefaultPrefs with one SharedPreferences object, using the get, set and getLiveData
 * extensions to read, write and observe the reporting key.
 */
package ua.ralsalia.speechway.model.datasource.prefs

import android.content.SharedPreferences

import androidx.lifecycle.LiveData

import ua.ralsalia.speechway.util.prefs.get
import ua.ralsalia.speechway.util.prefs.getLiveData
import ua.ralsalia.speechway.util.prefs.set

internal class DefaultPrefsImpl(
    private val defaultPreferences: SharedPreferences
) : DefaultPrefs {

  /**
   * Fallback of false applies whenever the key has never been written.
   */
  private var isReportingEnabledDefault = false
  override var isReportingEnabled: Boolean
    get() = defaultPreferences[KEY_REPORTING_ENABLED, isReportingEnabledDefault]
    set(value) {
      defaultPreferences[KEY_REPORTING_ENABLED] = value
    }
  override val isReportingEnabledLiveData: LiveData<Boolean>
    get() = defaultPreferences.getLiveData(KEY_REPORTING_ENABLED, isReportingEnabledDefault)
}
