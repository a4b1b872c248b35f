/*
 * Builds a ColorSettingsViewModel for Koin from two repositories resolved out of the module's Koin
 * context, the TeleprompterRepository and the AppRepository. The parameter list handed in is never
 * read.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.view.screen.teleprompter.settings.color.ColorSettingsViewModel

/**
 * Koin factory for ColorSettingsViewModel.
 */
internal class ColorSettingsViewModelFactory(private val thisModule: ModuleDefinition) :
        (ParameterList) -> ColorSettingsViewModel {
    /**
     * Arguments are evaluated left to right, so the TeleprompterRepository is resolved before the
     * AppRepository. Both requests carry no parameters, and both happen anew on each call.
     */
    override fun invoke(it: ParameterList): ColorSettingsViewModel =
            ColorSettingsViewModel(
                    thisModule.koinContext.instanceRegistry.resolve<TeleprompterRepository>(
                            InstanceRequest("", TeleprompterRepository::class, null, 
                                            emptyParameterDefinition())),
                    thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
                            InstanceRequest("", AppRepository::class, null, 
                                            emptyParameterDefinition()))
            )
}
