// Stand-in for Koin 1.0 (not served): starting Koin and injecting into Android components, written for this app.
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/**
 * Starts a new container for [application], replacing any earlier one, and registers the definitions of
 * each of [modules].
 */
fun startKoin(application: Application, modules: List<() -> ModuleDefinition>): KoinContext {
    val context = KoinContext(application)
    KoinContext.current = context
    modules.flatMap { it().definitions }.forEach { context.instanceRegistry.register(it) }
    return context
}

fun ComponentCallbacks.getKoin(): KoinContext = KoinContext.get()

/** Resolves T from the started container on first use. */
inline fun <reified T : Any> ComponentCallbacks.inject(
    name: String = "",
    noinline parameters: ParametersDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getKoin().instanceRegistry.resolve<T>(InstanceRequest(name, T::class, null, parameters)) }
