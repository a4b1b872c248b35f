/*
 * Supplies Koin with the KeyEventFeeder that KeyEventFeeder.getInstance returns when given the
 * FeederProvider resolved from the module's Koin context. Parameters are ignored.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.feeder.KeyEventFeeder
import ua.ralsalia.speechway.model.provider.FeederProvider

class KeyEventFeederFactory(private val module: ModuleDefinition) :
    (ParameterList) -> KeyEventFeeder {

    override fun invoke(params: ParameterList): KeyEventFeeder {
        // The cast fixes the type the generic resolve call returns. The provider is looked up on
        // every invocation.
        return KeyEventFeeder.getInstance(feederProvider = module.koinContext.instanceRegistry
                .resolve(InstanceRequest("", FeederProvider::class, null, emptyParameterDefinition())) as FeederProvider)
    }
}
