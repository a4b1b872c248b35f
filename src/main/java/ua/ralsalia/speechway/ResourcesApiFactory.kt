/*
 * Koin factory function that returns ResourcesApi.getInstance, its single argument resolved from
 * the module by type; the ParameterList goes unused.
 */
package ua.ralsalia.speechway

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.api.ResourcesApi

internal class ResourcesApiFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, ResourcesApi> {
    override fun invoke(it: ParameterList): ResourcesApi {
        return ResourcesApi.getInstance(thisModule.get())
    }
}
