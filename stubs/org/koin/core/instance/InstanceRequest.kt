// Stand-in for Koin 1.0 (not served): one lookup in the registry, written for this app.
package org.koin.core.instance

import kotlin.reflect.KClass
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope

/** Asks for the definition registered under [name] for [clazz]; [parameters] are passed to it. */
class InstanceRequest(
    val name: String,
    val clazz: KClass<*>,
    val scope: Scope?,
    val parameters: ParametersDefinition
)
