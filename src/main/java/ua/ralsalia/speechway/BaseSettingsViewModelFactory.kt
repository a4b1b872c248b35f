/*
 * Builds a BaseSettingsViewModel for Koin by looking up its two repositories in the owning
 * module's Koin context each time the factory is invoked. The parameter list it receives is
 * ignored.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.view.screen.teleprompter.settings.BaseSettingsViewModel

/**
 * Holds the module definition whose koinContext supplies the instance registry used for every
 * lookup.
 */
internal class BaseSettingsViewModelFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, BaseSettingsViewModel> {
  /**
   * TeleprompterRepository is resolved before AppRepository, matching the constructor's argument
   * positions.
   */
  override fun invoke(it: ParameterList): BaseSettingsViewModel = BaseSettingsViewModel(
      thisModule.koinContext.instanceRegistry.resolve<TeleprompterRepository>(
          InstanceRequest("", TeleprompterRepository::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
          InstanceRequest("", AppRepository::class, null, emptyParameterDefinition())))
}
