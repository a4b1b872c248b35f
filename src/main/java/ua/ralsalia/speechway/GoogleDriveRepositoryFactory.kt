/*
 * Builds a GoogleDriveRepository around a GoogleDriveApiWrapper taken from the Koin registry;
 * unlike the getInstance calls in the other factories, this one goes through
 * GoogleDriveRepository.newInstance.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.api.GoogleDriveApiWrapper
import ua.ralsalia.speechway.model.repository.GoogleDriveRepository

internal class GoogleDriveRepositoryFactory(
    private val moduleDefinition: ModuleDefinition
) : (ParameterList) -> GoogleDriveRepository {
    /**
     * The wrapper is resolved anew on each invoke, and the params argument is not read.
     */
    override fun invoke(params: ParameterList): GoogleDriveRepository {
        return GoogleDriveRepository.newInstance(
            apiWrapper = moduleDefinition.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    GoogleDriveApiWrapper::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as GoogleDriveApiWrapper
        )
    }
}
