/*
 * Koin factory function that returns FontsApi.getInstance, its single argument resolved from the
 * module by type; the ParameterList goes unused.
 */
package ua.ralsalia.speechway

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.api.FontsApi

internal class FontsApiFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, FontsApi> {
    override fun invoke(it: ParameterList): FontsApi {
        return FontsApi.getInstance(thisModule.get())
    }
}
