/*
 * Creates an InputApiComponent directly with its constructor, after resolving the InputApiWrapper
 * it needs from the Koin instance registry of the module definition.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.InputApiWrapper
import ua.ralsalia.speechway.view.component.InputApiComponent

internal class InputApiComponentFactory(
    private val moduleDefinition: ModuleDefinition
) : (ParameterList) -> InputApiComponent {
    override fun invoke(params: ParameterList): InputApiComponent {
        // A registry entry that is not an InputApiWrapper makes this cast throw ClassCastException
        // before any component exists.
        val wrapper = moduleDefinition.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                InputApiWrapper::class,
                null,
                emptyParameterDefinition()
            )
        ) as InputApiWrapper
        return InputApiComponent(apiWrapper = wrapper)
    }
}
