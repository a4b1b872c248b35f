/*
 * Wires a KeyEventHandler to its KeyEventFeeder: invoke looks the feeder up in the Koin registry
 * through the module definition and passes it to KeyEventHandler.newInstance.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.feeder.KeyEventFeeder
import ua.ralsalia.speechway.model.datasource.feeder.KeyEventHandler

internal class KeyEventHandlerFactory(private val moduleDefinition: ModuleDefinition) : (ParameterList) -> KeyEventHandler {
    /**
     * Nothing from params reaches the handler; its only input is the resolved feeder, fetched on
     * every call.
     */
    override fun invoke(params: ParameterList): KeyEventHandler {
        return KeyEventHandler.newInstance(
            keyEventFeeder = moduleDefinition.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    KeyEventFeeder::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as KeyEventFeeder
        )
    }
}
