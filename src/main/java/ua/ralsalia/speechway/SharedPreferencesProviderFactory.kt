/*
 * Creates a SharedPreferencesProvider through SharedPreferencesProvider.newInstance, passing the
 * Android Context obtained from Koin with androidContext() as applicationContext; the params
 * argument is ignored and no registry lookup takes place.
 */
package ua.ralsalia.speechway

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.provider.SharedPreferencesProvider

internal class SharedPreferencesProviderFactory(private val moduleDefinition: ModuleDefinition) : (ParameterList) -> SharedPreferencesProvider {
    override fun invoke(params: ParameterList): SharedPreferencesProvider {
        return SharedPreferencesProvider.newInstance(
            applicationContext = moduleDefinition.androidContext()
        )
    }
}
