package ua.ralsalia.speechway

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.api.InputApi

internal class InputApiFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, InputApi> {
    /**
     * Uses getInstance, its argument resolved from this module by type; parameters ignored.
     */
    override fun invoke(it: ParameterList): InputApi {
        return InputApi.getInstance(thisModule.get())
    }
}
