/*
 * Gives both blocking and suspend access to the scripts table, along with observable lists. Full
 * MScript rows are used for editing. The list queries fetch only the columns that MScriptListItem
 * holds and leave out content and created. Non-suspend methods run on the caller's thread.
 */
package ua.ralsalia.speechway.model.datasource.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import ua.ralsalia.speechway.model.datasource.database.model.MScript
import ua.ralsalia.speechway.model.datasource.database.model.MScriptListItem
import ua.ralsalia.speechway.model.provider.DaoProvider

@Dao
interface ScriptsDao {

    @Query("SElECT * FROM scripts")
    fun loadAllScripts(): List<MScript?>

    @Query("SElECT * FROM scripts WHERE id = :scriptId")
    fun getScript(scriptId: String): MScript?

    @Query("SElECT * FROM scripts WHERE id = :scriptId")
    suspend fun getScriptSuspend(scriptId: String): MScript?

    @Query("SElECT id, title, empty, edited, pagesCount FROM scripts ORDER BY edited ASC")
    fun getScriptsListItemsLiveData(): LiveData<List<MScriptListItem?>>

    /**
     * Emits again whenever the scripts table changes, sorted by edited time with the oldest first.
     * It returns the same rows as the LiveData query above.
     */
    @Query("SElECT id, title, empty, edited, pagesCount FROM scripts ORDER BY edited ASC")
    fun getScriptsListItemsFlow(): Flow<List<MScriptListItem?>>

    /**
     * With no conflict strategy, Room aborts, so inserting an id that already exists throws
     * instead of overwriting the row.
     */
    @Insert()
    fun createScripts(vararg scripts: MScript)

    @Insert
    suspend fun createScriptsSuspend(vararg scripts: MScript)

    @Update
    fun updateScripts(vararg scripts: MScript)

    @Update
    suspend fun updateScriptsSuspend(vararg scripts: MScript)

    @Delete
    suspend fun deleteScriptsSuspend(vararg scripts: MScript)

    /**
     * Deletes by id alone. Ids with no matching row are ignored, and an empty argument deletes
     * nothing.
     */
    @Query("DELETE FROM scripts WHERE id IN (:scriptIds)")
    fun deleteScripts(vararg scriptIds: String)

    @Query("DELETE FROM scripts WHERE id IN (:scriptIds)")
    fun deleteScripts(scriptIds: List<String>)

    @Query("DELETE FROM scripts WHERE id IN (:scriptIds)")
    suspend fun deleteScriptsSuspend(vararg scriptIds: String)

    @Query("DELETE FROM scripts WHERE id = :scriptId")
    suspend fun deleteScriptSuspend(scriptId: String)

    companion object {
        fun getInstance(daoProvider: DaoProvider): ScriptsDao {
            return daoProvider.scriptsDao
        }
    }
}
