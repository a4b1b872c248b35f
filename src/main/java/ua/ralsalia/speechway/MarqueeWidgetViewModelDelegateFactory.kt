/*
 * Creates a MarqueeWidgetViewModelDelegateImpl for Koin. It is wired to a TeleprompterRepository
 * taken from the registry of the Koin context behind thisModule.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.view.screen.teleprompter.view.MarqueeWidgetViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.view.MarqueeWidgetViewModelDelegateImpl

internal class MarqueeWidgetViewModelDelegateFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, MarqueeWidgetViewModelDelegate> {

    /**
     * The repository is resolved by class with an empty parameter definition and then cast with
     * as. A mismatched registry entry therefore raises ClassCastException here. The parameter list
     * passed to invoke goes unused.
     */
    override fun invoke(it: ParameterList): MarqueeWidgetViewModelDelegate {
        return MarqueeWidgetViewModelDelegateImpl(
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    TeleprompterRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as TeleprompterRepository
        )
    }

}
