/*
 * Holds one inflated row, runs an optional setup action on it once, and wires click listeners that
 * pass the current item to their action; until bind runs, clicks do nothing.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class CustomViewHolder<I>(
        view: View,
        initAction: ((view: View) -> Unit)? = null,
        listeners: List<Pair<(item: I) -> Unit, ((view: View) -> View?)?>> = listOf()
) : RecyclerView.ViewHolder(view) {

    /**
     * Read at click time, so a holder that is bound again reports its new item.
     */
    var thisItem: I? = null

    init {

        initAction?.invoke(itemView)

        // click target is the view returned by getView, or the whole item view
        listeners.forEach {
            // With a null getView, or one that returns null, the whole row gets the listener; a
            // view keeps one click listener, so later pairs replace earlier ones there.
            val (action, getView) = it
            getView?.invoke(itemView)
                    ?.setOnClickListener { _ -> thisItem?.let { action.invoke(it) } }
                    ?: itemView.setOnClickListener { _ -> thisItem?.let { action.invoke(it) } }
        }
    }

    companion object {
        fun <I> create(@LayoutRes layoutRes: Int, parent: ViewGroup, initAction: ((view: View) -> Unit)? = null, listeners: List<Pair<(item: I) -> Unit, ((view: View) -> View?)?>> = listOf()): CustomViewHolder<I> {
            val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            return CustomViewHolder(view, initAction, listeners)
        }
    }

    fun bind(item: I) {
        thisItem = item
    }
}
