/*
 * Lightweight projection of a script row, filled by the scripts list queries.
 */
package ua.ralsalia.speechway.model.datasource.database.model

data class MScriptListItem(
        val id: String,
        val title: String,
        val edited: Long,
        val pagesCount: Int,
        val empty: Boolean? = false
) {
}
