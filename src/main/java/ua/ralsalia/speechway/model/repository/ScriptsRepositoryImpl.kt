/*
 * Implements ScriptsRepository over DatabaseDataSource. The suspend calls pass straight through
 * and spread their varargs unchanged. Only the list LiveData is reshaped on the way, so its
 * observers never receive null entries.
 */
package ua.ralsalia.speechway.model.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import ua.ralsalia.speechway.model.datasource.database.DatabaseDataSource
import ua.ralsalia.speechway.model.datasource.database.model.MScript
import ua.ralsalia.speechway.model.datasource.database.model.MScriptListItem

class ScriptsRepositoryImpl(private val databaseDataSource: DatabaseDataSource) : ScriptsRepository {

    override suspend fun getScriptSuspend(scriptId: String): MScript? =
        databaseDataSource.getScriptSuspend(scriptId)

    /**
     * map builds a derived LiveData that runs filterNotNull on each list the source emits. For
     * example, a source list of [a, null, b] reaches observers as [a, b], shorter by the nulls.
     */
    override fun getScriptsListItemsLiveData(): LiveData<List<MScriptListItem>> =
        databaseDataSource.getScriptsListItemsLiveData().map { it.filterNotNull() }

    override suspend fun deleteScriptsSuspend(vararg scriptIds: String) =
        databaseDataSource.deleteScriptsSuspend(*scriptIds)

    override suspend fun createScriptsSuspend(vararg scripts: MScript) =
        databaseDataSource.createScriptsSuspend(*scripts)

    override suspend fun updateScriptsSuspend(vararg scripts: MScript) =
        databaseDataSource.updateScriptsSuspend(*scripts)
}
