/*
 * Produces a PrefsProvider through PrefsProvider.newInstance. The SharedPreferencesProvider it
 * needs is resolved from the instance registry of the Koin context that owns thisModule.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.provider.PrefsProvider
import ua.ralsalia.speechway.model.provider.SharedPreferencesProvider

internal class PrefsProviderFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, PrefsProvider> {

    /**
     * The SharedPreferencesProvider is requested by class with no parameters, and the caller's
     * list is not forwarded. Its type comes from inference on the newInstance argument, so no
     * explicit cast is made.
     */
    override fun invoke(it: ParameterList): PrefsProvider {
        return PrefsProvider.newInstance(
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    SharedPreferencesProvider::class,
                    null,
                    emptyParameterDefinition()
                )
            )
        )
    }

}
