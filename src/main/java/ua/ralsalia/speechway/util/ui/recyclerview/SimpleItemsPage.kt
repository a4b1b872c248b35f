/*
 * Holds one page of values under its string id.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

data class SimpleItemsPage<out T> (
    val id: String,
    val values: List<T>
)
