/*
 * Builds a VideoCaptureViewModelDelegateImpl for Koin. It is backed by a TeleprompterRepository
 * resolved from the registry of the Koin context that owns thisModule.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.view.screen.teleprompter.view.VideoCaptureViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.view.VideoCaptureViewModelDelegateImpl

internal class VideoCaptureViewModelDelegateFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, VideoCaptureViewModelDelegate> {

    /**
     * The repository is fetched by class with an empty parameter definition and then cast with as.
     * If the registry returns another type, a ClassCastException is thrown. The caller's parameter
     * list plays no part.
     */
    override fun invoke(it: ParameterList): VideoCaptureViewModelDelegate {
        return VideoCaptureViewModelDelegateImpl(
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
