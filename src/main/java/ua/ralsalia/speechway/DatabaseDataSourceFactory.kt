/*
 * Supplies a DatabaseDataSource: each invoke resolves a DataSourceProvider from the module
 * definition's Koin context and gives it to DatabaseDataSource.getInstance.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.database.DatabaseDataSource
import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider

/**
 * Implements the function type (ParameterList) -> DatabaseDataSource, so an instance can be used
 * as a plain factory function; moduleDefinition is its only state.
 */
internal class DatabaseDataSourceFactory(
    private val moduleDefinition: ModuleDefinition
) : (ParameterList) -> DatabaseDataSource {
    override fun invoke(params: ParameterList): DatabaseDataSource {
        return DatabaseDataSource.getInstance(
            dataSourceProvider = moduleDefinition.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    DataSourceProvider::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as DataSourceProvider
        )
    }
}
