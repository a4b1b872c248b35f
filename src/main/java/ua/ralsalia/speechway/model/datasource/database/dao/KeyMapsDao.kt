/*
 * Works like the action key map access, but for the keymaps table, whose rows map integer keys to
 * integers. Writes go by the primary key id, while reads, the observed LiveData and deletes select
 * by deviceId.
 */
package ua.ralsalia.speechway.model.datasource.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import ua.ralsalia.speechway.model.datasource.database.model.MKeyMap
import ua.ralsalia.speechway.model.provider.DaoProvider

@Dao
interface KeyMapsDao {


    @Insert(
            onConflict = OnConflictStrategy.REPLACE
    )
    suspend fun createKeyMapsSuspend(vararg keymaps: MKeyMap)

    @Update
    suspend fun updateKeyMapsSuspend(vararg keymaps: MKeyMap)

    /**
     * Returns null when the device has no row. Because deviceId is not the primary key, only one
     * row comes back if several rows share it.
     */
    @Query("SELECT * FROM keymaps WHERE deviceId = :deviceId")
    suspend fun getKeyMapSuspend(deviceId: String): MKeyMap?

    @Transaction
    @Query("SELECT * FROM keymaps WHERE deviceId = :deviceId")
    fun getKeyMapLiveData(deviceId: String): LiveData<MKeyMap?>

    @Query("DELETE FROM keymaps WHERE deviceId = :deviceId")
    suspend fun deleteKeyMapSuspend(deviceId: String)

    companion object {
        fun getInstance(daoProvider: DaoProvider): KeyMapsDao {
            return daoProvider.keyMapsDao
        }
    }

}
