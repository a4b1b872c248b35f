/*
 * Implements KeyMapRepository by handing each call unchanged to the DatabaseDataSource. The vararg
 * key maps are spread back into varargs, so the data source gets every item as given and in the
 * same order.
 */
package ua.ralsalia.speechway.model.repository

import ua.ralsalia.speechway.model.datasource.database.DatabaseDataSource
import ua.ralsalia.speechway.model.datasource.database.model.MActionKeyMap

class KeyMapRepositoryImpl(private val dataSource: DatabaseDataSource) : KeyMapRepository {

    override suspend fun getKeyMapSuspend(deviceId: String): MActionKeyMap? =
        dataSource.getKeyMapSuspend(deviceId)

    override suspend fun createKeyMapsSuspend(vararg keymaps: MActionKeyMap) =
        dataSource.createKeyMapsSuspend(*keymaps)

    override suspend fun updateKeyMapsSuspend(vararg keymaps: MActionKeyMap) =
        dataSource.updateKeyMapsSuspend(*keymaps)
}
