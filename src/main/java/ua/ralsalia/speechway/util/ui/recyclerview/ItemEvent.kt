/*
 * Pairs an event with the item id it targets; a null id targets every item.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

data class ItemEvent<out E>(val event: E,
                            val itemId: String? = null)
