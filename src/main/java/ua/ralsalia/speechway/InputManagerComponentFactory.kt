/*
 * Builds an InputManagerComponent for Koin. Its one dependency, an InputDevicesApiWrapper, is
 * fetched from the instance registry of the Koin context behind thisModule.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.InputDevicesApiWrapper
import ua.ralsalia.speechway.view.component.InputManagerComponent

internal class InputManagerComponentFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, InputManagerComponent> {

    /**
     * The wrapper is requested by class with an empty parameter definition, so nothing from the
     * caller's parameter list reaches it. The resolved value is typed by inference from the
     * constructor argument.
     */
    override fun invoke(it: ParameterList): InputManagerComponent {
        return InputManagerComponent(
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    InputDevicesApiWrapper::class,
                    null,
                    emptyParameterDefinition()
                )
            )
        )
    }

}
