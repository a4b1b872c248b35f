package ua.ralsalia.speechway.util.ui.recyclerview

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter

/**
 * Rows inflate layoutRes. Each listener pair holds a click action and an optional function that
 * picks the clicked view inside the row.
 */
class CustomListAdapter<I : Any, D> (
    val layoutRes: Int,
    private val initAction: ((view: View) -> Unit)?,
    private val listeners: List<Pair<(item: I) -> Unit, ((view: View) -> View?)?>> = listOf(),
    private val diffUtil: CustomDiffUtilCallback<I, D>
) :
    ListAdapter<I, CustomViewHolder<I>>(diffUtil) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder<I> {
        return CustomViewHolder.create(layoutRes, parent, initAction, listeners)
    }

    override fun onBindViewHolder(holder: CustomViewHolder<I>, position: Int) {
        // Reads the item at the position being bound, then runs every registered change's third
        // element on the row view with that item.
        val item = getItem(position)
        holder.bind(item)

        diffUtil.changesBuilder.changes.forEach {
            it.third.invoke(holder.itemView, item)
        }
    }

    override fun onBindViewHolder(holder: CustomViewHolder<I>, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        val item = getItem(position)

        // a list payload holds the changes to re-apply partially
        val firstPayload = payloads.firstOrNull()
        // Only changes found in the list payload are re-applied, on top of the full bind done by
        // super.
        if (firstPayload is List<*>) {
            diffUtil.changesBuilder.changes
                    .filter { firstPayload.contains(it.first) }
                    .forEach { it.third.invoke(holder.itemView, item) }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

}
