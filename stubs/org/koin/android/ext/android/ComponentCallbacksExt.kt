// Stand-in for Koin 1.0 (not served): starting Koin and injecting into Android components, written for this app.
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.Kind

/**
 * Starts a new container for [application], replacing any earlier one, and registers the definitions of
 * each of [modules]. Eager singles are built at once.
 */
fun startKoin(application: Application, modules: List<() -> ModuleDefinition>): KoinContext {
    val context = KoinContext(application)
    KoinContext.current = context
    val definitions = modules.flatMap { it().definitions }
    definitions.forEach { context.instanceRegistry.register(it) }
    definitions.filter { it.isEager && it.kind == Kind.Single }.forEach {
        context.instanceRegistry.instance<Any?>(it, InstanceRequest(it.name, it.primaryType, null, emptyParameterDefinition()))
    }
    return context
}

fun ComponentCallbacks.getKoin(): KoinContext = KoinContext.get()

/** Resolves T from the started container on first use. */
inline fun <reified T : Any> ComponentCallbacks.inject(
    name: String = "",
    noinline parameters: ParametersDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getKoin().instanceRegistry.resolve<T>(InstanceRequest(name, T::class, null, parameters)) }
