/*
 * Exposes key-event feeding as a data source; getInstance returns the shared instance held by
 * DataSourceProvider instead of building one.
 */
package ua.ralsalia.speechway.model.datasource.feeder

import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider

interface FeederDataSource : KeyEventFeeder {
  companion object {
    fun getInstance(dataSourceProvider: DataSourceProvider): FeederDataSource =
        dataSourceProvider.feederDataSource
  }
}
