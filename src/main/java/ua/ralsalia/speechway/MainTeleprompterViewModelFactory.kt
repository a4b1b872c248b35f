/*
 * Builds MainTeleprompterViewModel for Koin by combining one caller-supplied value with three
 * repositories looked up in the module's instance registry. It is the only factory in this package
 * that reads its ParameterList, so callers must pass parameters when requesting this view model.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.ScriptsRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.view.screen.teleprompter.view.MainTeleprompterViewModel

internal class MainTeleprompterViewModelFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, MainTeleprompterViewModel> {
  /**
   * component1 takes the first entry of the parameter list as a String and passes it as the first
   * constructor argument, so a caller must put a String first. The App, Scripts and Teleprompter
   * repositories are then resolved in that order.
   */
  override fun invoke(list: ParameterList): MainTeleprompterViewModel = MainTeleprompterViewModel(
      list.component1<String>(),
      thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
          InstanceRequest("", AppRepository::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<ScriptsRepository>(
          InstanceRequest("", ScriptsRepository::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<TeleprompterRepository>(
          InstanceRequest("", TeleprompterRepository::class, null, emptyParameterDefinition())))
}
