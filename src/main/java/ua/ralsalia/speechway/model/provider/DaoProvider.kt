/*
 * Gives callers the three Room DAOs for scripts, action key maps and key maps. newInstance returns
 * DaoProviderImpl, which builds the database from the given application context.
 */
package ua.ralsalia.speechway.model.provider

import android.content.Context
import ua.ralsalia.speechway.model.datasource.database.dao.ActionKeyMapsDao
import ua.ralsalia.speechway.model.datasource.database.dao.KeyMapsDao
import ua.ralsalia.speechway.model.datasource.database.dao.ScriptsDao

interface DaoProvider {
    val scriptsDao: ScriptsDao
    val actionKeyMapsDao: ActionKeyMapsDao
    val keyMapsDao: KeyMapsDao

    companion object {
        fun newInstance(applicationContext: Context): DaoProvider {
            return DaoProviderImpl(applicationContext)
        }
    }
}
