/*
 * Produces a FeederDataSource by resolving a DataSourceProvider from the Koin instance registry
 * and passing it to FeederDataSource.getInstance.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider
import ua.ralsalia.speechway.model.datasource.feeder.FeederDataSource

internal class FeederDataSourceFactory(
    private val moduleDefinition: ModuleDefinition
) : (ParameterList) -> FeederDataSource {
    /**
     * Resolution runs at call time, not at construction, so DataSourceProvider only has to be
     * registered by the time invoke is first called.
     */
    override fun invoke(params: ParameterList): FeederDataSource {
        return FeederDataSource.getInstance(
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
