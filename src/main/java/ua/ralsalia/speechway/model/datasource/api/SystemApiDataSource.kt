/*
 * Joins the fonts, application, resources and input APIs into one type; getInstance takes it from
 * DataSourceProvider.
 */
package ua.ralsalia.speechway.model.datasource.api

import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider

interface SystemApiDataSource :
    FontsApi,
    ApplicationApi,
    ResourcesApi,
    InputApi
{
    companion object {
        fun getInstance(dataSourceProvider: DataSourceProvider): SystemApiDataSource =
            dataSourceProvider.systemApiDataSource
    }
}
