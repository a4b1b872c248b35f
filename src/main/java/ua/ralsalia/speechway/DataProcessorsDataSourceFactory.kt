/*
 * Creates the DataProcessorsDataSource when invoked: a DataSourceProvider is fetched from the Koin
 * registry reached through the stored module definition and passed to
 * DataProcessorsDataSource.getInstance.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider
import ua.ralsalia.speechway.model.datasource.processor.DataProcessorsDataSource

internal class DataProcessorsDataSourceFactory(
    private val moduleDefinition: ModuleDefinition
) : (ParameterList) -> DataProcessorsDataSource {
    /**
     * The request carries no parameters and params is not used; if the registry returns something
     * other than a DataSourceProvider, the cast throws ClassCastException.
     */
    override fun invoke(params: ParameterList): DataProcessorsDataSource {
        return DataProcessorsDataSource.getInstance(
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
