/*
 * Supplies Koin with an IndicatorSettingsViewModel built from the TeleprompterRepository and the
 * AppRepository found in the module's Koin context.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.view.screen.teleprompter.settings.indicator.IndicatorSettingsViewModel

internal class IndicatorSettingsViewModelFactory(private val thisModule: ModuleDefinition) :
        (ParameterList) -> IndicatorSettingsViewModel {
    /**
     * Parameters passed by the caller are ignored. The two repositories are resolved left to
     * right, each with an empty parameter definition, every time this runs.
     */
    override fun invoke(it: ParameterList): IndicatorSettingsViewModel =
            IndicatorSettingsViewModel(
                    thisModule.koinContext.instanceRegistry.resolve<TeleprompterRepository>(
                            InstanceRequest("", TeleprompterRepository::class, null, 
                                            emptyParameterDefinition())),
                    thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
                            InstanceRequest("", AppRepository::class, null, 
                                            emptyParameterDefinition()))
            )
}
