/*
 * Koin factory function that builds a ProcessorProvider from only the module's Android context,
 * which startKoin(this, ...) in the application supplies; parameters are ignored.
 */
package ua.ralsalia.speechway

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.provider.ProcessorProvider

internal class ProcessorProviderFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, ProcessorProvider> {
    override fun invoke(it: ParameterList): ProcessorProvider {
        return ProcessorProvider.newInstance(thisModule.androidContext())
    }
}
