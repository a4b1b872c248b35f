/*
 * Yields a ScriptsRepository by resolving the RepositoryProvider from the Koin instance registry
 * and passing it to ScriptsRepository.getInstance, returning that result unchanged.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.provider.RepositoryProvider
import ua.ralsalia.speechway.model.repository.ScriptsRepository

internal class ScriptsRepositoryFactory(
    private val moduleDefinition: ModuleDefinition
) : (ParameterList) -> ScriptsRepository {
    /**
     * Like the AppRepository and TeleprompterRepository factories, this one depends only on
     * RepositoryProvider, which must be resolvable when invoke runs.
     */
    override fun invoke(params: ParameterList): ScriptsRepository {
        return ScriptsRepository.getInstance(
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
