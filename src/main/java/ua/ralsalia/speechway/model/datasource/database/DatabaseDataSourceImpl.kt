/*
 * Forwards script calls to scriptsDao and key map calls to keyMapsDao through Kotlin delegation,
 * adding no logic.
 */
package ua.ralsalia.speechway.model.datasource.database

import ua.ralsalia.speechway.model.datasource.database.dao.ActionKeyMapsDao
import ua.ralsalia.speechway.model.datasource.database.dao.ScriptsDao

class DatabaseDataSourceImpl(
    private val scriptsDao: ScriptsDao,
    private val keyMapsDao: ActionKeyMapsDao
) : DatabaseDataSource,
    ScriptsDao by scriptsDao,
    ActionKeyMapsDao by keyMapsDao
