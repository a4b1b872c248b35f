/*
 * Produces a SystemApiDataSource: invoke resolves a DataSourceProvider from the Koin registry
 * behind the module definition and gives it to SystemApiDataSource.getInstance.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.api.SystemApiDataSource
import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider

internal class SystemApiDataSourceFactory(
    private val moduleDefinition: ModuleDefinition
) : (ParameterList) -> SystemApiDataSource {
    /**
     * The provider is requested by type with an empty parameter definition, and the untyped
     * registry result is cast, throwing ClassCastException on a type mismatch.
     */
    override fun invoke(params: ParameterList): SystemApiDataSource {
        return SystemApiDataSource.getInstance(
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
