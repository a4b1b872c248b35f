/*
 * Creates the PrefsDataSource by resolving a DataSourceProvider through the module definition's
 * Koin context and handing it to PrefsDataSource.getInstance.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider
import ua.ralsalia.speechway.model.datasource.prefs.PrefsDataSource

internal class PrefsDataSourceFactory(
    private val moduleDefinition: ModuleDefinition
) : (ParameterList) -> PrefsDataSource {
    /**
     * No parameters go into the lookup and params is unused, so every call requests the same
     * DataSourceProvider type; a wrongly typed result fails at the cast.
     */
    override fun invoke(params: ParameterList): PrefsDataSource {
        return PrefsDataSource.getInstance(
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
