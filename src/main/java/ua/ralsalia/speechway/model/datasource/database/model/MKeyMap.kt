/*
 * Same shape as the action key map entity, except that its map uses integer keys.
 */
package ua.ralsalia.speechway.model.datasource.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "keymaps")
data class MKeyMap(
        @PrimaryKey var id: String,
        var deviceId: String,
        var keymap: Map<Int, Int>
)
