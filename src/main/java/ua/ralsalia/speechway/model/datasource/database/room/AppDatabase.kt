/*
 * Defines the Room database over script, key map and action key map entities, with the custom
 * converters registered for the column types Room cannot store directly.
 */
package ua.ralsalia.speechway.model.datasource.database.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import ua.ralsalia.speechway.model.datasource.database.dao.ActionKeyMapsDao
import ua.ralsalia.speechway.model.datasource.database.dao.KeyMapsDao
import ua.ralsalia.speechway.model.datasource.database.dao.ScriptsDao
import ua.ralsalia.speechway.model.datasource.database.model.MActionKeyMap
import ua.ralsalia.speechway.model.datasource.database.model.MKeyMap
import ua.ralsalia.speechway.model.datasource.database.model.MScript

/**
 * Schema version 1 with schema export disabled; changing any entity's columns needs a version bump
 * plus a migration or destructive fallback wherever the database is built.
 */
@Database(entities = [MScript::class, MKeyMap::class, MActionKeyMap::class], version = 1, exportSchema = false)
@TypeConverters(CustomTypeConverters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun scriptsDao(): ScriptsDao
    abstract fun actionKeyMapsDao(): ActionKeyMapsDao
    abstract fun keyMapsDao(): KeyMapsDao
}
