/*
 * Joins the private and default preference contracts into one type; getInstance returns the
 * DataSourceProvider's prefsDataSource rather than constructing one.
 */
package ua.ralsalia.speechway.model.datasource.prefs

import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider

interface PrefsDataSource : PrivatePrefs, DefaultPrefs {
  companion object {
    fun getInstance(dataSourceProvider: DataSourceProvider): PrefsDataSource =
        dataSourceProvider.prefsDataSource
  }
}
