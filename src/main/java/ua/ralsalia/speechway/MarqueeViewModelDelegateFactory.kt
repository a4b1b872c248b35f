/*
 * Assembles a MarqueeViewModelDelegateImpl for Koin from three repositories, each resolved
 * separately by class from the registry of the Koin context that owns thisModule. No parameters
 * are passed to any of the lookups.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.ScriptsRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueeViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueeViewModelDelegateImpl

internal class MarqueeViewModelDelegateFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, MarqueeViewModelDelegate> {

    /**
     * The arguments are evaluated left to right, so the repositories are resolved in the order
     * TeleprompterRepository, AppRepository, ScriptsRepository. Each result is cast with as, which
     * throws ClassCastException if the registry returns an object of another type. The caller's
     * parameter list is ignored, so every delegate built here depends only on what the registry
     * supplies.
     */
    override fun invoke(it: ParameterList): MarqueeViewModelDelegate {
        return MarqueeViewModelDelegateImpl(
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    TeleprompterRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as TeleprompterRepository,
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    AppRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as AppRepository,
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    ScriptsRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as ScriptsRepository
        )
    }

}
