/*
 * Describes one script row in a list; only the two selection flags can change after creation.
 */
package ua.ralsalia.speechway.view.screen.library

data class VScriptListItem(
    val id: String,
    val title: String,
    val edited: Long,
    val pagesCount: Int,
    val isEmpty: Boolean = false,
    var isSelected: Boolean = false,
    var isSelectionModeEnabled: Boolean = false
)
