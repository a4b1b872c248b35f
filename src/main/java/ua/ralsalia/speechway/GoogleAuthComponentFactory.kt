/*
 * Builds a GoogleAuthComponent for Koin. Its single dependency, a GoogleAuthApiWrapper, is
 * resolved from the instance registry of the Koin context that owns thisModule.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.api.GoogleAuthApiWrapper
import ua.ralsalia.speechway.model.datasource.api.GoogleAuthComponent

internal class GoogleAuthComponentFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, GoogleAuthComponent> {

    /**
     * The wrapper is looked up by class with an empty parameter definition, so the caller's
     * parameter list is never forwarded. The result type is inferred from the constructor
     * parameter rather than cast.
     */
    override fun invoke(it: ParameterList): GoogleAuthComponent {
        return GoogleAuthComponent(
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    GoogleAuthApiWrapper::class,
                    null,
                    emptyParameterDefinition()
                )
            )
        )
    }

}
