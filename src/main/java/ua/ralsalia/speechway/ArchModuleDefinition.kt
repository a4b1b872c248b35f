/*
 * A function object whose invocation wraps ArchModuleBuilder, given the application, into a Koin
 * module.
 */
package ua.ralsalia.speechway

import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.module.module

class ArchModuleDefinition(private val application: SpeechWayApplication) : () -> (() -> ModuleDefinition) {
    override fun invoke(): () -> ModuleDefinition {
        return module(definition = ArchModuleBuilder(application = application))
    }
}
