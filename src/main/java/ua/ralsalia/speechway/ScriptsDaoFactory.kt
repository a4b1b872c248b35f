/*
 * Koin factory function that returns ScriptsDao.getInstance, its single argument resolved from the
 * module by type; the ParameterList goes unused.
 */
package ua.ralsalia.speechway

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.database.dao.ScriptsDao

internal class ScriptsDaoFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, ScriptsDao> {
    override fun invoke(it: ParameterList): ScriptsDao {
        return ScriptsDao.getInstance(thisModule.get())
    }
}
