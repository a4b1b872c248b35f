/*
 * Builds a MainRemoteKeySettingsViewModel for Koin from one caller-supplied integer plus the
 * KeyMapRepository and AppRepository resolved from the module's Koin context.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.KeyMapRepository
import ua.ralsalia.speechway.view.screen.teleprompter.remote.MainRemoteKeySettingsViewModel

// Parameter: a single integer passed on to the view model.
internal class MainRemoteKeySettingsViewModelFactory(private val thisModule: ModuleDefinition) :
        (ParameterList) -> MainRemoteKeySettingsViewModel {
    /**
     * Only the first value of the list is read, and it is read by position. Extra values are
     * ignored, while an empty list or a non-Int first value fails here at run time. The two
     * repositories follow, each resolved with no parameters.
     */
    override fun invoke(parameters: ParameterList): MainRemoteKeySettingsViewModel =
            MainRemoteKeySettingsViewModel(parameters.component1<Int>(),
                    thisModule.koinContext.instanceRegistry.resolve<KeyMapRepository>(
                            InstanceRequest("", KeyMapRepository::class, null, 
                                            emptyParameterDefinition())),
                    thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
                            InstanceRequest("", AppRepository::class, null, 
                                            emptyParameterDefinition()))
            )
}
