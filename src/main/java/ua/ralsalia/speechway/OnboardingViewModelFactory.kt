/*
 * Supplies Koin with an OnboardingViewModel built on the AppRepository resolved from the module's
 * Koin context. Parameters are not read.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.view.screen.onboarding.OnboardingViewModel

internal class OnboardingViewModelFactory(private val thisModule: ModuleDefinition) :
        (ParameterList) -> OnboardingViewModel {
    /**
     * The repository is resolved on every call, with no parameters passed to its own definition.
     */
    override fun invoke(it: ParameterList): OnboardingViewModel =
            OnboardingViewModel(
                    thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
                            InstanceRequest("", AppRepository::class, null, 
                                            emptyParameterDefinition()))
            )
}
