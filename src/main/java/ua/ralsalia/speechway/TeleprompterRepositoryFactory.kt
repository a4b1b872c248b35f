/*
 * Builds the TeleprompterRepository by passing a RepositoryProvider, resolved through the module
 * definition's Koin instance registry, to TeleprompterRepository.getInstance.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.provider.RepositoryProvider
import ua.ralsalia.speechway.model.repository.TeleprompterRepository

internal class TeleprompterRepositoryFactory(
    private val moduleDefinition: ModuleDefinition
) : (ParameterList) -> TeleprompterRepository {
    /**
     * The provider lookup is repeated on each call rather than done once in the constructor, so
     * only moduleDefinition is stored; params plays no part.
     */
    override fun invoke(params: ParameterList): TeleprompterRepository {
        return TeleprompterRepository.getInstance(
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
