/*
 * Builds an AppRepository on demand: invoke looks up a RepositoryProvider in the Koin instance
 * registry of the given module definition and hands it to AppRepository.getInstance, whose result
 * is returned unchanged.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.provider.RepositoryProvider
import ua.ralsalia.speechway.model.repository.AppRepository

internal class AppRepositoryFactory(private val moduleDefinition: ModuleDefinition) : (ParameterList) -> AppRepository {
    override fun invoke(params: ParameterList): AppRepository {
        // The lookup happens on every call, so RepositoryProvider must be registered before the
        // first invoke; params is never read.
        return AppRepository.getInstance(
            repositoryProvider = moduleDefinition.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    RepositoryProvider::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as RepositoryProvider
        )
    }
}
