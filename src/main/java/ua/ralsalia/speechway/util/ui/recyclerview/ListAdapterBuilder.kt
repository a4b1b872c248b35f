/*
 * Gathers adapter settings through chained calls that each return the builder, then build passes
 * the layout, init action, click listeners and a diff callback made from the change rules to
 * CustomListAdapter.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import android.view.View
import androidx.recyclerview.widget.ListAdapter

class ListAdapterBuilder<I : Any, D> internal constructor(
    val layoutRes: Int
) {
    private var changesBuilder: ChangesBuilder<I, D>? = null
    private var onInitItemAction: ((View) -> Unit)? = null
    private val onClickListeners = mutableListOf<Pair<(I) -> Unit, ((View) -> View)?>>()

    fun onInitItem(action: ((View) -> Unit)?) = apply {
        onInitItemAction = action
    }

    fun addOnTargetClickListener(listener: (I) -> Unit,
                                 getTargetView: ((View) -> View)? = null) = apply {
        onClickListeners.add(listener to getTargetView)
    }

    /**
     * Each call replaces any earlier change rules, so only the last one reaches build.
     */
    fun onChanges(idParam: (I) -> Any, block: ChangesBuilder<I, D>.() -> Unit) = apply {
        val builder = ChangesBuilder<I, D>(idParam)
        changesBuilder = builder
        builder.block()
    }

    fun build(): ListAdapter<I, CustomViewHolder<I>> {
        // Needs onChanges to have run first, or the non-null assertion throws.
        val callback = changesBuilder!!.let(::CustomDiffUtilCallback)
        return CustomListAdapter(layoutRes, onInitItemAction,
                                 onClickListeners, callback)
    }
}
