/*
 * Declares the crash-reporting preference as a read/write flag plus an observable LiveData view.
 */
package ua.ralsalia.speechway.model.datasource.prefs

import androidx.lifecycle.LiveData

import ua.ralsalia.speechway.model.provider.PrefsProvider

/**
 * Stored key name; renaming it would leave previously saved values unread.
 */
const val KEY_REPORTING_ENABLED = "crashReportingEnabled"

interface DefaultPrefs {

  var isReportingEnabled: Boolean
  val isReportingEnabledLiveData: LiveData<Boolean>

  companion object {
    fun getInstance(prefsProvider: PrefsProvider): DefaultPrefs =
        prefsProvider.defaultPrefs
  }
}
