// Stand-in for Koin 1.0 (not served): the body of a module, written for this app.
package org.koin.dsl.context

import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.definition.BeanDefinition

/** Collects the module's definitions; they are registered in [koinContext] when Koin starts. */
class ModuleDefinition(val koinContext: KoinContext) {

    val definitions = mutableListOf<BeanDefinition<*>>()

    inline fun <reified T : Any> get(
        name: String = "",
        noinline parameters: ParametersDefinition = emptyParameterDefinition()
    ): T = koinContext.instanceRegistry.resolve(InstanceRequest(name, T::class, null, parameters))
}
