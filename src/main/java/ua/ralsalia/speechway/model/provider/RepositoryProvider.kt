/*
 * Declares the teleprompter, scripts and app repositories, with a factory that builds them all
 * from one data source provider.
 */
package ua.ralsalia.speechway.model.provider

import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.ScriptsRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository

interface RepositoryProvider {

    val teleprompterRepository: TeleprompterRepository

    val scriptsRepository: ScriptsRepository

    val appRepository: AppRepository

    companion object {
        /**
         * Each call yields a new provider whose repositories are not shared with those of other
         * instances.
         */
        fun newInstance(dataSourceProvider: DataSourceProvider) : RepositoryProvider =
                RepositoryProviderImpl(dataSourceProvider)
    }
}
