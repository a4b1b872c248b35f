/*
 * Merges the scripts and action key map DAOs into one database-facing type callers can depend on;
 * getInstance returns the instance the DataSourceProvider holds.
 */
package ua.ralsalia.speechway.model.datasource.database

import ua.ralsalia.speechway.model.datasource.database.dao.ActionKeyMapsDao
import ua.ralsalia.speechway.model.datasource.database.dao.ScriptsDao
import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider

interface DatabaseDataSource :
    ScriptsDao,
    ActionKeyMapsDao
{

    companion object {
        fun getInstance(dataSourceProvider: DataSourceProvider): DatabaseDataSource =
            dataSourceProvider.databaseDataSource
    }
}
