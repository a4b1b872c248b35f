/*
 * Holds one inflated item view, wires its click handlers once at creation, and remembers the last
 * bound item so those handlers can report it. create() inflates the layout against the parent
 * without attaching it, and init then runs the init action and sets the listeners.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder<I>(
    view: View,
    initAction: ((View) -> Unit)?,
    viewClickListeners: List<SimpleViewClickListener<I>>,
    viewLongClickListeners: List<SimpleViewLongClickListener<I>>
) : RecyclerView.ViewHolder(view) {

    init {
        initAction?.invoke(itemView)
        // A view holds one click listener, so listeners that target the same view replace each
        // other and the last one wins.
        viewClickListeners.forEach { listenerItem ->
            (listenerItem.paramTarget?.invoke(itemView) ?: itemView)
                .setOnClickListener { thisItem?.also(listenerItem.clickListener) }
        }

        viewLongClickListeners.forEach { listenerItem ->
            (listenerItem.paramTarget?.invoke(itemView) ?: itemView)
                .setOnLongClickListener {
                    // Handlers read thisItem only when fired, so clicks before the first bind() do
                    // nothing. Returning true consumes the long press.
                    thisItem?.also(listenerItem.clickListener)
                    return@setOnLongClickListener true
                }
        }
    }

    private var thisItem: I? = null


    companion object {

        fun <I> create(
            layoutRes: Int,
            parent: ViewGroup,
            initAction: ((View) -> Unit)?,
            viewClickListeners: List<SimpleViewClickListener<I>>,
            viewLongClickListeners: List<SimpleViewLongClickListener<I>>
        ): SimpleViewHolder<I> =
            SimpleViewHolder(
                LayoutInflater.from(parent.context).inflate(layoutRes, parent, false),
                initAction,
                viewClickListeners,
                viewLongClickListeners
            )
    }

    fun bind(item: I) {
        thisItem = item
    }
}
