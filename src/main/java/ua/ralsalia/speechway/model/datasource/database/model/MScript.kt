/*
 * Room entity for a script. The id is never generated, so callers must supply a unique one. Every
 * other field has a default, which describes a new empty script.
 */
package ua.ralsalia.speechway.model.datasource.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import ua.ralsalia.speechway.model.ScriptContentPage

@Entity(tableName = "scripts")
data class MScript(
        @PrimaryKey(autoGenerate = false) var id: String,
        var title: String = "",
        var created: Long = 0,
        var edited: Long = 0,
        var content: List<ScriptContentPage> = ArrayList(),
        var pagesCount: Int = 1,
        var empty: Boolean? = true
) {

}
