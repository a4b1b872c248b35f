/*
 * Builds every repository eagerly when constructed, handing each only the data sources it needs
 * from one DataSourceProvider, which is not kept afterwards.
 */
package ua.ralsalia.speechway.model.provider

import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.AppRepositoryImpl
import ua.ralsalia.speechway.model.repository.ScriptsRepository
import ua.ralsalia.speechway.model.repository.ScriptsRepositoryImpl
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepositoryImpl

/**
 * Properties initialize in declaration order (teleprompter, scripts, app), and an exception from
 * any source getter aborts building the whole provider.
 */
internal class RepositoryProviderImpl(dataSourceProvider: DataSourceProvider) : RepositoryProvider {

    override val teleprompterRepository: TeleprompterRepository
            = TeleprompterRepositoryImpl(
        dataSourceProvider.prefsDataSource,
        dataSourceProvider.systemApiDataSource
    )

    override val scriptsRepository: ScriptsRepository
            = ScriptsRepositoryImpl(dataSourceProvider.databaseDataSource)

    /**
     * Takes the widest set of inputs: the flow preferences wrapper together with the preference,
     * feeder, system API and data processor sources.
     */
    override val appRepository: AppRepository
            = AppRepositoryImpl(
        dataSourceProvider.flowSharedPrefs,
        dataSourceProvider.prefsDataSource,
        dataSourceProvider.feederDataSource,
        dataSourceProvider.systemApiDataSource,
        dataSourceProvider.dataProcessorsDataSource
    )
}
