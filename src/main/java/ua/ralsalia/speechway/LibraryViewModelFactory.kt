/*
 * Builds a LibraryViewModel for Koin from the ScriptsRepository and the AppRepository resolved out
 * of the module's Koin context. Caller parameters are not used.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.ScriptsRepository
import ua.ralsalia.speechway.view.screen.library.LibraryViewModel

/**
 * Koin factory for LibraryViewModel.
 */
internal class LibraryViewModelFactory(private val thisModule: ModuleDefinition) :
        (ParameterList) -> LibraryViewModel {
    /**
     * The ScriptsRepository is resolved before the AppRepository, following argument order. Both
     * use an empty parameter definition, and both are fetched again each time Koin calls this.
     */
    override fun invoke(it: ParameterList): LibraryViewModel =
            LibraryViewModel(
                    thisModule.koinContext.instanceRegistry.resolve<ScriptsRepository>(
                            InstanceRequest("", ScriptsRepository::class, null, 
                                            emptyParameterDefinition())),
                    thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
                            InstanceRequest("", AppRepository::class, null, 
                                            emptyParameterDefinition()))
            )
}
