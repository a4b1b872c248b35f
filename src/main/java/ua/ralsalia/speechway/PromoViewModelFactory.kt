/*
 * Produces PromoViewModel for Koin by handing it the BillingClientLifecycle resolved from the
 * module's instance registry. No call parameters are used.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.view.component.BillingClientLifecycle
import ua.ralsalia.speechway.view.screen.promo.PromoViewModel

internal class PromoViewModelFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, PromoViewModel> {
  /**
   * The billing lifecycle is looked up on every invocation. Whether view models share one object
   * is decided by its own Koin definition.
   */
  override fun invoke(it: ParameterList): PromoViewModel = PromoViewModel(
      thisModule.koinContext.instanceRegistry.resolve<BillingClientLifecycle>(
          InstanceRequest("", BillingClientLifecycle::class, null, emptyParameterDefinition())))
}
