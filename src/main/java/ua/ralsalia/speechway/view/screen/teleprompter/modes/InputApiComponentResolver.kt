package ua.ralsalia.speechway.view.screen.teleprompter.modes

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope
import ua.ralsalia.speechway.view.component.InputApiComponent

/**
 * Resolves an [InputApiComponent] instance from Koin on invocation.
 *
 * @param callbacks The [ComponentCallbacks] whose Koin instance is used.
 * @param name The name of the qualifier for the target instance.
 * @param scope The [Scope] to "inject".
 * @param parameters A definition of parameters to inject into component dependencies constructors.
 */
class InputApiComponentResolver(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParametersDefinition
) : Function0<Any> {

    /**
     * Looks up the registry on every call, so each invoke goes through Koin. The definition
     * decides whether the instance is new or shared.
     */
    override fun invoke(): Any {
        return callbacks.getKoin().instanceRegistry.resolve(
            InstanceRequest(name, InputApiComponent::class, scope, parameters)
        )
    }
}
