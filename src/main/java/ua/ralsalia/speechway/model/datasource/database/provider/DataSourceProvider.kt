/*
 * Declares the single access point for every model data source: preferences, text processors,
 * database, key event feeder and system APIs. The companion factory hides the implementing class,
 * so callers build it from the five lower-level providers and depend only on this interface.
 */
package ua.ralsalia.speechway.model.datasource.database.provider

import com.tfcporciuncula.flow.FlowSharedPreferences
import ua.ralsalia.speechway.model.datasource.api.SystemApiDataSource
import ua.ralsalia.speechway.model.datasource.database.DatabaseDataSource
import ua.ralsalia.speechway.model.datasource.feeder.FeederDataSource
import ua.ralsalia.speechway.model.datasource.prefs.PrefsDataSource
import ua.ralsalia.speechway.model.datasource.processor.DataProcessorsDataSource
import ua.ralsalia.speechway.model.provider.ApiProvider
import ua.ralsalia.speechway.model.provider.DaoProvider
import ua.ralsalia.speechway.model.provider.FeederProvider
import ua.ralsalia.speechway.model.provider.PrefsProvider
import ua.ralsalia.speechway.model.provider.ProcessorProvider

interface DataSourceProvider {
    //Prefs
    val flowSharedPrefs: FlowSharedPreferences
    val prefsDataSource: PrefsDataSource

    //Processors
    val dataProcessorsDataSource: DataProcessorsDataSource

    //Database
    val databaseDataSource: DatabaseDataSource

    //Feeder
    val feederDataSource: FeederDataSource

    //System API
    val systemApiDataSource: SystemApiDataSource

    companion object {
        /**
         * Takes the five providers in the order the implementation's constructor expects; each has
         * a distinct type, so mixing up two arguments fails to compile.
         */
        fun newInstance(
            prefsProvider: PrefsProvider,
            daoProvider: DaoProvider,
            feederProvider: FeederProvider,
            apiProvider: ApiProvider,
            processorProvider: ProcessorProvider
        ): DataSourceProvider {
            return DataSourceProviderImpl(prefsProvider, daoProvider, feederProvider, apiProvider, processorProvider)
        }
    }
}
