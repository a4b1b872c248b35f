/*
 * Implements the data source provider by wrapping each lower-level provider in its matching data
 * source implementation. Preferences, database and feeder sources are built lazily on first
 * access. The flow preferences, processor and system API sources are created when this object is
 * constructed, so their underlying providers must already be usable at that point.
 */
package ua.ralsalia.speechway.model.datasource.database.provider

import com.tfcporciuncula.flow.FlowSharedPreferences
import ua.ralsalia.speechway.model.datasource.api.SystemApiDataSource
import ua.ralsalia.speechway.model.datasource.api.SystemApiDataSourceImpl
import ua.ralsalia.speechway.model.datasource.database.DatabaseDataSourceImpl
import ua.ralsalia.speechway.model.datasource.feeder.FeederDataSourceImpl
import ua.ralsalia.speechway.model.datasource.prefs.PrefsDataSourceImpl
import ua.ralsalia.speechway.model.datasource.processor.DataProcessorsDataSource
import ua.ralsalia.speechway.model.datasource.processor.DataProcessorsDataSourceImpl
import ua.ralsalia.speechway.model.provider.ApiProvider
import ua.ralsalia.speechway.model.provider.DaoProvider
import ua.ralsalia.speechway.model.provider.FeederProvider
import ua.ralsalia.speechway.model.provider.PrefsProvider
import ua.ralsalia.speechway.model.provider.ProcessorProvider

class DataSourceProviderImpl(
    prefsProvider: PrefsProvider,
    daoProvider: DaoProvider,
    feederProvider: FeederProvider,
    apiProvider: ApiProvider,
    processorProvider: ProcessorProvider
) : DataSourceProvider {

    //Prefs
    override val flowSharedPrefs: FlowSharedPreferences = prefsProvider.flowSharedPrefs
    /**
     * Exposed with the concrete implementation type, which Kotlin allows as a covariant override
     * of the interface property. It is built once on first read, and Kotlin's default lazy mode is
     * synchronized, so concurrent first reads share one instance.
     */
    override val prefsDataSource: PrefsDataSourceImpl by lazy {
        PrefsDataSourceImpl(
            prefsProvider.defaultPrefs,
            prefsProvider.privatePrefs
        )
    }

    //Processors
    override val dataProcessorsDataSource: DataProcessorsDataSource =
        DataProcessorsDataSourceImpl(processorProvider.formattingProcessor)

    //Database
    override val databaseDataSource: DatabaseDataSourceImpl by lazy {
        // The first read of this property is what first touches the two DAOs held by the dao
        // provider.
        DatabaseDataSourceImpl(
            daoProvider.scriptsDao,
            daoProvider.actionKeyMapsDao
        )
    }

    //Feeder
    override val feederDataSource: FeederDataSourceImpl by lazy {
        FeederDataSourceImpl(
            feederProvider.keyEventFeeder
        )
    }

    //System API
    override val systemApiDataSource: SystemApiDataSource =
        SystemApiDataSourceImpl(
            apiProvider.fontsApi,
            apiProvider.applicationApi,
            apiProvider.resourcesApi,
            apiProvider.inputApi
        )
}
