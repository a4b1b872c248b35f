/*
 * Supplies ResolutionSettingsViewModel to Koin. On every invocation it resolves
 * TeleprompterRepository and then AppRepository from the owning module's instance registry and
 * passes them by position. The received parameter list is not read.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.view.screen.teleprompter.settings.resolution.ResolutionSettingsViewModel

/**
 * This factory has the same dependencies, in the same order, as the base settings factory. If the
 * constructor changes, keep these arguments aligned with it.
 */
internal class ResolutionSettingsViewModelFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, ResolutionSettingsViewModel> {
  override fun invoke(it: ParameterList): ResolutionSettingsViewModel = ResolutionSettingsViewModel(
      thisModule.koinContext.instanceRegistry.resolve<TeleprompterRepository>(
          InstanceRequest("", TeleprompterRepository::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
          InstanceRequest("", AppRepository::class, null, emptyParameterDefinition())))
}
