/*
 * A DiffUtil callback driven by a ChangesBuilder. Items match when their identity extractors are
 * equal, and contents match when every registered property is equal. The payload lists the diff
 * values of the properties that differ.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import androidx.recyclerview.widget.DiffUtil

class CustomDiffUtilCallback<I : Any, D>(val changesBuilder: ChangesBuilder<I, D>) : DiffUtil.ItemCallback<I>() {

    override fun areItemsTheSame(oldItem: I, newItem: I): Boolean {
        return changesBuilder.idParam(oldItem) == changesBuilder.idParam(newItem)
    }

    /**
     * With no changes registered, all() on an empty list yields true, so contents always match.
     */
    override fun areContentsTheSame(oldItem: I, newItem: I): Boolean =
            changesBuilder.changes.all { it.second(oldItem) == it.second(newItem) }

    override fun getChangePayload(oldItem: I, newItem: I): List<D> =
            changesBuilder.changes
                    .filter { it.second(oldItem) != it.second(newItem) }
                    .map { it.first }

}
