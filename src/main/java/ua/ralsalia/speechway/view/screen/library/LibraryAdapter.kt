/*
 * Shows library items in a RecyclerView list, diffing them by id and rebinding only the parts that
 * changed. The shared diffCallback treats items with equal ids as the same item and compares four
 * field groups to decide whether contents changed. When they differ it builds a payload list of
 * ItemDiff values naming those groups. The payload-aware onBindViewHolder reads that list and
 * calls the matching partial bind methods on LibraryItemViewHolder, while a full bind goes through
 * bind. Holders are created with the callback passed in, so row clicks reach whoever built the
 * adapter.
 */
package ua.ralsalia.speechway.view.screen.library

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import ua.ralsalia.speechway.util.ui.recyclerview.mergedChangeLists

class LibraryAdapter(
    private val callback: LibraryItemCallback
) : ListAdapter<VScriptListItem, LibraryItemViewHolder>(
    diffCallback
) {

    companion object {
        val diffCallback = object :
            DiffUtil.ItemCallback<VScriptListItem>() {
            override fun areItemsTheSame(
                oldItem: VScriptListItem,
                newItem: VScriptListItem
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: VScriptListItem,
                newItem: VScriptListItem
            ): Boolean {
                // All four group checks must match for contents to count as unchanged, and any
                // mismatch sends the pair on to getChangePayload.
                return areTitlesTheSame(oldItem, newItem) and
                        areEmptinessTheSame(oldItem, newItem) and
                        areDateAndPagesCountTheSame(oldItem, newItem) and
                        areSelectionsTheSame(oldItem, newItem)
            }

            // DiffUtil asks for a payload only when ids match and contents differ, so the returned
            // list holds at least one ItemDiff. Example: an item whose title alone changed gets
            // [Title, DateAndPagesCount], because the date check also compares titles.
            override fun getChangePayload(oldItem: VScriptListItem, newItem: VScriptListItem): Any? {
                val changes = mutableListOf<Any>()

                if (!areTitlesTheSame(oldItem, newItem)) {
                    changes.add(ItemDiff.Title)
                }

                if (!areEmptinessTheSame(oldItem, newItem)) {
                    changes.add(ItemDiff.Emptiness)
                }

                if (!areDateAndPagesCountTheSame(oldItem, newItem)) {
                    changes.add(ItemDiff.DateAndPagesCount)
                }

                if (!areSelectionsTheSame(oldItem, newItem)) {
                    changes.add(ItemDiff.Selection)
                }

                return changes
            }


            fun areTitlesTheSame(oldItem: VScriptListItem, newItem: VScriptListItem): Boolean {
                return oldItem.title == newItem.title
            }

            fun areEmptinessTheSame(oldItem: VScriptListItem, newItem: VScriptListItem): Boolean {
                return oldItem.isEmpty == newItem.isEmpty
            }

            fun areDateAndPagesCountTheSame(oldItem: VScriptListItem, newItem: VScriptListItem): Boolean {
                return oldItem.run {
                    // Title is part of this check too, so a rename also refreshes the date and
                    // page count text.
                    !(this.edited != newItem.edited ||
                            this.pagesCount != newItem.pagesCount ||
                            this.title != newItem.title)
                }
            }

            fun areSelectionsTheSame(oldItem: VScriptListItem, newItem: VScriptListItem): Boolean {
                return oldItem.isSelected == newItem.isSelected &&
                        oldItem.isSelectionModeEnabled == newItem.isSelectionModeEnabled
            }
        }
    }

    /**
     * Names the field groups a payload can carry, and each one maps to a bind method on the
     * holder.
     */
    enum class ItemDiff {
        Selection,
        Title,
        DateAndPagesCount,
        Emptiness
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryItemViewHolder {
        return LibraryItemViewHolder.create(parent, callback)
    }

    override fun onBindViewHolder(holder: LibraryItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * The change lists of all pending payloads are read together. A non-list payload falls through
     * to super, and so does the no-payload case where mergedChangeLists gives null; super does a
     * full bind.
     */
    override fun onBindViewHolder(
        holder: LibraryItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val item = getItem(position)
        // Partial rebind based on the list of changes from getChangePayload
        val payload = payloads.mergedChangeLists()
        if (payload is List<*>) {
            // Selection also rebinds emptiness, because the play button's dimming depends on
            // isSelected as well as isEmpty.
            if (payload.contains(ItemDiff.Selection)) {
                holder.bindSelection(item)
                holder.bindEmptiness(item)
            }
            if (payload.contains(ItemDiff.DateAndPagesCount)) {
                holder.bindDateAndPagesCount(item)
            }
            if (payload.contains(ItemDiff.Title)) {
                holder.bindTitle(item)
            }
            if (payload.contains(ItemDiff.Emptiness)) {
                holder.bindEmptiness(item)
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
