/*
 * Koin factory function that returns PrivatePrefs.getInstance, its single argument resolved from
 * the module by type; the ParameterList goes unused.
 */
package ua.ralsalia.speechway

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.prefs.PrivatePrefs

internal class PrivatePrefsFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, PrivatePrefs> {
    override fun invoke(it: ParameterList): PrivatePrefs {
        return PrivatePrefs.getInstance(thisModule.get())
    }
}
