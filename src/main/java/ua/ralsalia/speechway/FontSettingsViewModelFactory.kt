/*
 * Builds a FontSettingsViewModel for Koin from a TeleprompterRepository and an AppRepository, both
 * resolved from the module's Koin context. The incoming parameter list plays no part.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.view.screen.teleprompter.settings.font.FontSettingsViewModel

/**
 * Koin factory for FontSettingsViewModel.
 */
internal class FontSettingsViewModelFactory(private val thisModule: ModuleDefinition) :
        (ParameterList) -> FontSettingsViewModel {
    /**
     * Each repository is resolved anew on every invocation, without parameters, the
     * TeleprompterRepository first since arguments are evaluated in order.
     */
    override fun invoke(it: ParameterList): FontSettingsViewModel =
            FontSettingsViewModel(
                    thisModule.koinContext.instanceRegistry.resolve<TeleprompterRepository>(
                            InstanceRequest("", TeleprompterRepository::class, null, 
                                            emptyParameterDefinition())),
                    thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
                            InstanceRequest("", AppRepository::class, null, 
                                            emptyParameterDefinition()))
            )
}
