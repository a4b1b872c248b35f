package ua.ralsalia.speechway.model.repository

import ua.ralsalia.speechway.model.datasource.database.model.MActionKeyMap

/**
 * The remote controllers' key maps, found by the input device's descriptor.
 */
interface KeyMapRepository {
    suspend fun getKeyMapSuspend(deviceId: String): MActionKeyMap?

    suspend fun createKeyMapsSuspend(vararg keymaps: MActionKeyMap)

    suspend fun updateKeyMapsSuspend(vararg keymaps: MActionKeyMap)
}
