package ua.ralsalia.speechway

import org.koin.dsl.context.ModuleDefinition

/**
 * The application the module's definitions are built for.
 */
internal class ArchModuleScope(val application: SpeechWayApplication)

/**
 * The module body: registers ArchModuleFunction's definitions for this application.
 */
internal class ArchModuleBuilder(private val application: SpeechWayApplication) : (ModuleDefinition) -> Unit {
    override fun invoke(module: ModuleDefinition) = ArchModuleFunction(ArchModuleScope(application)).invoke(module)
}

/**
 * Builds the app's Koin module definition; called by Koin while it starts.
 */
@Suppress("FunctionName")
fun ArchModule(application: SpeechWayApplication): ModuleDefinition = ArchModuleDefinition(application)()()
