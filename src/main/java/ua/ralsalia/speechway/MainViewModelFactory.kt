/*
 * Builds a MainViewModel for Koin around the AppRepository resolved from the module's Koin
 * context, ignoring any parameters.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.view.screen.main.MainViewModel

internal class MainViewModelFactory(private val thisModule: ModuleDefinition) :
        (ParameterList) -> MainViewModel {
    /**
     * The lookup runs each time Koin invokes this, with an empty parameter definition.
     */
    override fun invoke(it: ParameterList): MainViewModel =
            MainViewModel(
                    thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
                            InstanceRequest("", AppRepository::class, null, 
                                            emptyParameterDefinition()))
            )
}
