/*
 * Matches items by the id from paramId, then compares each value in paramsContent, or uses equals
 * when that map is empty.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import androidx.recyclerview.widget.DiffUtil

class SimpleDiffCallback<I : Any>(
    val paramId: (I) -> Any?,
    private val paramsContent: Map<Any, (I) -> Any?>
) : DiffUtil.ItemCallback<I>() {

    override fun areItemsTheSame(oldItem: I, newItem: I) =
        paramId(oldItem) == paramId(newItem)

    override fun areContentsTheSame(oldItem: I, newItem: I) = when {
        paramsContent.isEmpty() -> oldItem == newItem
        else -> paramsContent.all { (_, param) ->
            param(oldItem) == param(newItem)
        }
    }

    /**
     * The payload is the keys whose values differ, e.g. only "text" changed gives ["text"]; an
     * empty map gives an empty list.
     */
    override fun getChangePayload(oldItem: I, newItem: I): Any? {
        return paramsContent
                .filter { (_, param) -> param(oldItem) != param(newItem) }
                .map { it.key }
    }
}
