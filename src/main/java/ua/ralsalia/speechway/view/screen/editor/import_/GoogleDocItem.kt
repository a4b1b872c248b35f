/*
 * Holds one cloud document entry in a list, with its selection state.
 */
package ua.ralsalia.speechway.view.screen.editor.import_

data class GoogleDocItem(
    val driveId: String,
    val name: String,
    val lastModified: Long,
    val selected: Boolean,
)
