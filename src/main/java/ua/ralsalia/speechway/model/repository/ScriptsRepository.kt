/*
 * Declares script storage: suspend reads and writes of whole scripts by id, and a LiveData of list
 * items for observing the stored scripts. Callers get the shared instance through
 * RepositoryProvider instead of building one.
 */
package ua.ralsalia.speechway.model.repository

import androidx.lifecycle.LiveData
import ua.ralsalia.speechway.model.datasource.database.model.MScript
import ua.ralsalia.speechway.model.datasource.database.model.MScriptListItem
import ua.ralsalia.speechway.model.provider.RepositoryProvider

/**
 * The stored scripts.
 */
interface ScriptsRepository {
    suspend fun getScriptSuspend(scriptId: String): MScript?

    fun getScriptsListItemsLiveData(): LiveData<List<MScriptListItem>>

    suspend fun deleteScriptsSuspend(vararg scriptIds: String)

    suspend fun createScriptsSuspend(vararg scripts: MScript)

    suspend fun updateScriptsSuspend(vararg scripts: MScript)

    companion object {
        fun getInstance(repositoryProvider: RepositoryProvider): ScriptsRepository =
            repositoryProvider.scriptsRepository
    }
}
