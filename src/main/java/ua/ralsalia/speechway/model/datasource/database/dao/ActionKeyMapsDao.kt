/*
 * Reads and writes the actionkeymaps table, where each device's row maps string keys to integers.
 * Rows are written by their primary key id but looked up, observed and deleted by deviceId.
 * Callers get the instance from the shared DaoProvider through getInstance.
 */
package ua.ralsalia.speechway.model.datasource.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import ua.ralsalia.speechway.model.datasource.database.model.MActionKeyMap
import ua.ralsalia.speechway.model.provider.DaoProvider

@Dao
interface ActionKeyMapsDao {


    /**
     * When a row with the same id already exists, it is replaced instead of the insert failing, so
     * this call also works as an upsert.
     */
    @Insert(
            onConflict = OnConflictStrategy.REPLACE
    )
    suspend fun createKeyMapsSuspend(vararg keymaps: MActionKeyMap)

    @Update
    suspend fun updateKeyMapsSuspend(vararg keymaps: MActionKeyMap)

    @Query("SELECT * FROM actionkeymaps WHERE deviceId = :deviceId")
    suspend fun getKeyMapSuspend(deviceId: String): MActionKeyMap?

    @Transaction
    @Query("SELECT * FROM actionkeymaps WHERE deviceId = :deviceId")
    fun getKeyMapLiveData(deviceId: String): LiveData<MActionKeyMap?>

    @Query("DELETE FROM actionkeymaps WHERE deviceId = :deviceId")
    suspend fun deleteKeyMapSuspend(deviceId: String)

    companion object {
        fun getInstance(daoProvider: DaoProvider): ActionKeyMapsDao {
            return daoProvider.actionKeyMapsDao
        }
    }

}
