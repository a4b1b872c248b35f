/*
 * Koin factory function that returns KeyMapsDao.getInstance, its single argument resolved from the
 * module by type; the ParameterList goes unused.
 */
package ua.ralsalia.speechway

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.datasource.database.dao.KeyMapsDao

internal class KeyMapsDaoFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, KeyMapsDao> {
    override fun invoke(it: ParameterList): KeyMapsDao {
        return KeyMapsDao.getInstance(thisModule.get())
    }
}
