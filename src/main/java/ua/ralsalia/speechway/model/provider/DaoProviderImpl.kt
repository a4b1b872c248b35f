/*
 * Builds the Room database named db_version_1 with destructive fallback migration. It registers a
 * callback that seeds a sample script when the database is created, and it exposes the database's
 * DAOs.
 */
package ua.ralsalia.speechway.model.provider

import android.content.Context
import androidx.room.Room
import ua.ralsalia.speechway.model.datasource.database.dao.ActionKeyMapsDao
import ua.ralsalia.speechway.model.datasource.database.dao.KeyMapsDao
import ua.ralsalia.speechway.model.datasource.database.dao.ScriptsDao
import ua.ralsalia.speechway.model.datasource.database.room.AppDatabase

class DaoProviderImpl(applicationContext: Context) : DaoProvider {

    private val onCreateDbCallback = OnCreateDbCallback(this, applicationContext)
    /**
     * Although it is lazy, the database is built during construction, because the DAO fields below
     * read it. onCreateDbCallback must therefore be initialized above those fields, or addCallback
     * would run before the callback is assigned.
     */
    internal val appDatabase: AppDatabase by lazy {
        Room.databaseBuilder(
            applicationContext,
            AppDatabase::class.java,
            "db_version_1"
        )
            .fallbackToDestructiveMigration()
            .addCallback(onCreateDbCallback)
            .build()
    }

    override val scriptsDao: ScriptsDao = appDatabase.scriptsDao()
    override val actionKeyMapsDao: ActionKeyMapsDao = appDatabase.actionKeyMapsDao()
    override val keyMapsDao: KeyMapsDao = appDatabase.keyMapsDao()
}
