/*
 * Builds an ActivityBillingComponent for Koin from the BillingApiWrapper resolved out of the
 * module's Koin context. Any parameters the caller passes are ignored.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.api.BillingApiWrapper
import ua.ralsalia.speechway.util.ui.ActivityBillingComponent

internal class ActivityBillingComponentFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, ActivityBillingComponent> {

    override fun invoke(it: ParameterList): ActivityBillingComponent {
        // The wrapper is looked up on every invocation with no parameters, so its definition only
        // has to be registered once Koin first asks for the component.
        return ActivityBillingComponent(
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    BillingApiWrapper::class,
                    null,
                    emptyParameterDefinition()
                )
            )
        )
    }

}
