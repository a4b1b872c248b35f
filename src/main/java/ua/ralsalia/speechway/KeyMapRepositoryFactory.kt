/*
 * Provides the KeyMapRepository interface type backed by KeyMapRepositoryImpl, built over a
 * DatabaseDataSource resolved from the Koin registry.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.database.DatabaseDataSource
import ua.ralsalia.speechway.model.repository.KeyMapRepository
import ua.ralsalia.speechway.model.repository.KeyMapRepositoryImpl

/**
 * Callers asking for KeyMapRepository receive the implementation class, so swapping the
 * implementation means changing only the constructor call in invoke.
 */
internal class KeyMapRepositoryFactory(
    private val moduleDefinition: ModuleDefinition
) : (ParameterList) -> KeyMapRepository {
    override fun invoke(params: ParameterList): KeyMapRepository {
        // The data source is looked up per call and not cached in this factory.
        val dataSource = moduleDefinition.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                DatabaseDataSource::class,
                null,
                emptyParameterDefinition()
            )
        ) as DatabaseDataSource
        return KeyMapRepositoryImpl(dataSource = dataSource)
    }
}
