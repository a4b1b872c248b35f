/*
 * Builds SettingsContentViewModel for Koin from two objects resolved in the owning module's
 * instance registry, AppRepository and then BillingClientLifecycle, passed by position. Call
 * parameters are ignored.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.view.component.BillingClientLifecycle
import ua.ralsalia.speechway.view.screen.settings.SettingsContentViewModel

internal class SettingsContentViewModelFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, SettingsContentViewModel> {
  /**
   * BillingClientLifecycle is the same type the promo factory resolves, so both screens depend on
   * whatever billing definition the module registers.
   */
  override fun invoke(it: ParameterList): SettingsContentViewModel = SettingsContentViewModel(
      thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
          InstanceRequest("", AppRepository::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<BillingClientLifecycle>(
          InstanceRequest("", BillingClientLifecycle::class, null, emptyParameterDefinition())))
}
