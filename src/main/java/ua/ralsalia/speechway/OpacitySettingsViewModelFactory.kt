/*
 * Lets Koin construct OpacitySettingsViewModel. Its only dependency is the AppRepository fetched
 * from the owning module's instance registry on each call, and the parameter list is ignored.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.view.screen.teleprompter.settings.opacity.OpacitySettingsViewModel

internal class OpacitySettingsViewModelFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, OpacitySettingsViewModel> {
  /**
   * No teleprompter repository is needed here, unlike the resolution and base settings factories.
   */
  override fun invoke(it: ParameterList): OpacitySettingsViewModel = OpacitySettingsViewModel(
      thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
          InstanceRequest("", AppRepository::class, null, emptyParameterDefinition())))
}
