/*
 * Exposes formatting as a data source. getInstance returns the instance the DataSourceProvider
 * already holds instead of constructing a new one.
 */
package ua.ralsalia.speechway.model.datasource.processor

import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider

interface DataProcessorsDataSource : FormattingProcessor {

    companion object {
        fun getInstance(dataSourceProvider: DataSourceProvider): DataProcessorsDataSource {
            return dataSourceProvider.dataProcessorsDataSource
        }
    }
}
