/*
 * Base row holder that observes item events and forwards to onEvent only those with no item id or
 * an id equal to getId.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

abstract class LifecycleViewHolder<E, T>(itemView: View) : RecyclerView.ViewHolder(itemView), Observer<ItemEvent<E>> {

    abstract fun onDetached()

    abstract fun onEvent(event: E)

    abstract fun getId(): String

    override fun onChanged(t: ItemEvent<E>) {
        if (t.itemId == null || t.itemId == getId()) {
            onEvent(t.event)
        }
    }
}
