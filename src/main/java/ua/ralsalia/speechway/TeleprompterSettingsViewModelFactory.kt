/*
 * Constructs a TeleprompterSettingsViewModel for Koin from two repositories resolved by class from
 * the registry of thisModule's Koin context. Neither lookup receives parameters.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.view.screen.teleprompter.settings.view.TeleprompterSettingsViewModel

internal class TeleprompterSettingsViewModelFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, TeleprompterSettingsViewModel> {

    /**
     * TeleprompterRepository is resolved before AppRepository because Kotlin evaluates constructor
     * arguments left to right. Both results are cast with as, so a registry entry of the wrong
     * type fails with ClassCastException before the view model exists. The parameter list handed
     * to invoke is not read, so all settings view models depend only on these shared registry
     * lookups.
     */
    override fun invoke(it: ParameterList): TeleprompterSettingsViewModel {
        return TeleprompterSettingsViewModel(
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    TeleprompterRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as TeleprompterRepository,
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    AppRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as AppRepository
        )
    }

}
