/*
 * Koin factory function that returns DefaultPrefs.getInstance, its single argument resolved from
 * the module by type; the ParameterList goes unused.
 */
package ua.ralsalia.speechway

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.prefs.DefaultPrefs

internal class DefaultPrefsFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, DefaultPrefs> {
    override fun invoke(it: ParameterList): DefaultPrefs {
        return DefaultPrefs.getInstance(thisModule.get())
    }
}
