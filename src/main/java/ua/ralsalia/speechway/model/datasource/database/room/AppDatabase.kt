package ua.ralsalia.speechway.model.datasource.database.room

import androidx.room.RoomDatabase
import ua.ralsalia.speechway.model.datasource.database.dao.ActionKeyMapsDao
import ua.ralsalia.speechway.model.datasource.database.dao.KeyMapsDao
import ua.ralsalia.speechway.model.datasource.database.dao.ScriptsDao

/**
 * Room provides the implementation that returns each DAO from these abstract accessors.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun scriptsDao(): ScriptsDao
    abstract fun actionKeyMapsDao(): ActionKeyMapsDao
    abstract fun keyMapsDao(): KeyMapsDao
}
