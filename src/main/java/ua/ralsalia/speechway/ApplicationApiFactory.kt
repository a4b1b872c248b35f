/*
 * Koin factory function that returns ApplicationApi.getInstance, its single argument resolved from
 * the module by type; the ParameterList goes unused.
 */
package ua.ralsalia.speechway

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.api.ApplicationApi

internal class ApplicationApiFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, ApplicationApi> {
    override fun invoke(it: ParameterList): ApplicationApi {
        return ApplicationApi.getInstance(thisModule.get())
    }
}
