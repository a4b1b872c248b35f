/*
 * Koin factory function that builds an ApiProvider from the module's Android context and one
 * dependency resolved by type, ignoring the ParameterList.
 */
package ua.ralsalia.speechway

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.provider.ApiProvider

internal class ApiProviderFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, ApiProvider> {
    override fun invoke(it: ParameterList): ApiProvider {
        return ApiProvider.newInstance(thisModule.androidContext(), thisModule.get())
    }
}
