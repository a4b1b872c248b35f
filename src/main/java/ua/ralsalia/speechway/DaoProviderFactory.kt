/*
 * Creates the DaoProvider from the Android context that Koin was started with, ignoring
 * parameters.
 */
package ua.ralsalia.speechway

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.provider.DaoProvider

class DaoProviderFactory(private val module: ModuleDefinition) : (ParameterList) -> DaoProvider {
    override fun invoke(params: ParameterList): DaoProvider {
        // Without an Android context registered in Koin, this lookup cannot succeed.
        return DaoProvider.newInstance(applicationContext = module.androidContext())
    }
}
