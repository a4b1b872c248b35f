/*
 * Creates a WidgetServiceViewModel for Koin from a caller-supplied window token plus three
 * view-model delegates resolved from the registry of thisModule's Koin context. The token is the
 * only input taken from the request's parameters; the delegates are looked up by class without
 * parameters.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.view.screen.teleprompter.FlipDelayViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueeViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.view.MarqueeWidgetViewModelDelegate
import ua.ralsalia.speechway.view.service.WidgetServiceViewModel

internal class WidgetServiceViewModelFactory(
    private val thisModule: ModuleDefinition
) : Function1<ParameterList, WidgetServiceViewModel> {
    /**
     * Unlike the other factories here, this one reads its parameter list, so callers must supply
     * the control widget window token when requesting the view model.
     */
    override fun invoke(list: ParameterList): WidgetServiceViewModel {
        // The token is the first entry of the parameter list, read through component1 and typed as
        // String by this declaration.
        val controlWidgetWindowToken: String = list.component1()
        // The token comes first, and the delegates are then resolved in order: marquee, marquee
        // widget, flip delay. Each is cast with as, so a registry entry of another type throws
        // ClassCastException.
        return WidgetServiceViewModel(
            controlWidgetWindowToken,
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    MarqueeViewModelDelegate::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as MarqueeViewModelDelegate,
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    MarqueeWidgetViewModelDelegate::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as MarqueeWidgetViewModelDelegate,
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    FlipDelayViewModelDelegate::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as FlipDelayViewModelDelegate
        )
    }
}
