/*
 * Room entity for the actionkeymaps table, one row per id, linked to a device through deviceId.
 */
package ua.ralsalia.speechway.model.datasource.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "actionkeymaps")
data class MActionKeyMap(
        @PrimaryKey var id: String,
        var deviceId: String,
        var keymap: Map<String, Int>
)
