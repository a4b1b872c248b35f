/*
 * Supplies Koin with a MainTeleprompterRemoteSettingsViewModel whose only dependency is the
 * AppRepository resolved from the module's Koin context.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.view.screen.teleprompter.remote.MainTeleprompterRemoteSettingsViewModel

internal class MainTeleprompterRemoteSettingsViewModelFactory(private val thisModule: ModuleDefinition) :
        (ParameterList) -> MainTeleprompterRemoteSettingsViewModel {
    /**
     * The parameter list is ignored. The repository is looked up with no parameters on every call,
     * so its definition only has to be registered before first use.
     */
    override fun invoke(it: ParameterList): MainTeleprompterRemoteSettingsViewModel =
            MainTeleprompterRemoteSettingsViewModel(
                    thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
                            InstanceRequest("", AppRepository::class, null, 
                                            emptyParameterDefinition()))
            )
}
