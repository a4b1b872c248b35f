/*
 * Builds a WidgetModeViewModel for Koin from three objects resolved out of the module's Koin
 * context: the marquee delegate, the marquee widget delegate and the AppRepository. The lookups
 * run as separate statements in that order, then all three go to the constructor. Caller
 * parameters are ignored.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueeViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.modes.WidgetModeViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.view.MarqueeWidgetViewModelDelegate

class WidgetModeViewModelFactory(private val module: ModuleDefinition) :
    (ParameterList) -> WidgetModeViewModel {

    override fun invoke(params: ParameterList): WidgetModeViewModel {
        // Each lookup passes no parameters, and the cast names the type resolve returns. If any of
        // the three has no definition, the call fails before the view model is created.
        val marqueeViewModelDelegate: MarqueeViewModelDelegate = module.koinContext.instanceRegistry
                .resolve(InstanceRequest("", MarqueeViewModelDelegate::class, null, emptyParameterDefinition())) as MarqueeViewModelDelegate
        val marqueeWidgetViewModelDelegate: MarqueeWidgetViewModelDelegate = module.koinContext.instanceRegistry
                .resolve(InstanceRequest("", MarqueeWidgetViewModelDelegate::class, null, emptyParameterDefinition())) as MarqueeWidgetViewModelDelegate
        val appRepository: AppRepository = module.koinContext.instanceRegistry
                .resolve(InstanceRequest("", AppRepository::class, null, emptyParameterDefinition())) as AppRepository
        // The locals are passed in the constructor's positional order, delegates first and
        // repository last.
        return WidgetModeViewModel(marqueeViewModelDelegate, marqueeWidgetViewModelDelegate, appRepository)
    }
}
