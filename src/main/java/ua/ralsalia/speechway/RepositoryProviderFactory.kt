/*
 * Creates the RepositoryProvider through RepositoryProvider.newInstance, fed the
 * DataSourceProvider resolved from the module's Koin context. Parameters are ignored.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider
import ua.ralsalia.speechway.model.provider.RepositoryProvider

class RepositoryProviderFactory(private val module: ModuleDefinition) :
    (ParameterList) -> RepositoryProvider {

    override fun invoke(params: ParameterList): RepositoryProvider {
        // The cast names the type the generic resolve returns. The lookup happens on every
        // invocation.
        return RepositoryProvider.newInstance(dataSourceProvider = module.koinContext.instanceRegistry
                .resolve(InstanceRequest("", DataSourceProvider::class, null, emptyParameterDefinition())) as DataSourceProvider)
    }
}
