/*
 * Assembles the DataSourceProvider for Koin. It resolves five providers from the module's Koin
 * context (prefs, DAO, feeder, API and processor) and hands them to
 * DataSourceProvider.newInstance. Parameters given to the factory are ignored, so the provider set
 * is fixed by the module's definitions alone.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider
import ua.ralsalia.speechway.model.provider.ApiProvider
import ua.ralsalia.speechway.model.provider.DaoProvider
import ua.ralsalia.speechway.model.provider.FeederProvider
import ua.ralsalia.speechway.model.provider.PrefsProvider
import ua.ralsalia.speechway.model.provider.ProcessorProvider

internal class DataSourceProviderFactory(private val thisModule: ModuleDefinition) :
        (ParameterList) -> DataSourceProvider {
    /**
     * The providers are passed by position, so this order has to follow newInstance's parameter
     * list. Each one is resolved with no parameters, left to right, at call time. As a result,
     * every provider's definition only needs to be registered before Koin first asks for a
     * DataSourceProvider.
     */
    override fun invoke(it: ParameterList): DataSourceProvider =
            DataSourceProvider.newInstance(thisModule.koinContext.instanceRegistry.resolve<PrefsProvider>(
                            InstanceRequest("", PrefsProvider::class, null, 
                                            emptyParameterDefinition())),
                    thisModule.koinContext.instanceRegistry.resolve<DaoProvider>(
                            InstanceRequest("", DaoProvider::class, null, 
                                            emptyParameterDefinition())),
                    thisModule.koinContext.instanceRegistry.resolve<FeederProvider>(
                            InstanceRequest("", FeederProvider::class, null, 
                                            emptyParameterDefinition())),
                    thisModule.koinContext.instanceRegistry.resolve<ApiProvider>(
                            InstanceRequest("", ApiProvider::class, null, 
                                            emptyParameterDefinition())),
                    thisModule.koinContext.instanceRegistry.resolve<ProcessorProvider>(
                            InstanceRequest("", ProcessorProvider::class, null, 
                                            emptyParameterDefinition()))
            )
}
