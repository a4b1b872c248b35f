/*
 * Adapts a list of items to a RecyclerView from a few parts: a layout resource, an identity
 * function, and named change entries. Each change entry pairs a value extractor with a view
 * update. The Builder collects these parts, and build() splits every entry into two maps keyed by
 * the same id. One map goes to the diff callback and the other is kept for binding. A full bind
 * stores the item in the holder and runs every view update, while a bind with payloads reruns only
 * the updates whose ids appear in the merged payload.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

/**
 * bindIdParam and bindContentParams are passed only to the diff callback. The adapter keeps just
 * the view updates, whose keys match the content params because both maps come from the same
 * builder entries.
 */
class SimpleListAdapter<I : Any> internal constructor(
    private val layoutRes: Int,
    bindIdParam: (I) -> Any?,
    bindContentParams: Map<Any, (I) -> Any?>,
    private val initAction: ((View) -> Unit)? = null,
    private val bindLayoutChanges: Map<Any, (View, I) -> Unit> = emptyMap(),
    private val clickListeners: List<SimpleViewClickListener<I>>,
    private val longClickListeners: List<SimpleViewLongClickListener<I>>
) : ListAdapter<I, SimpleViewHolder<I>>(SimpleDiffCallback(bindIdParam, bindContentParams)),
    AnkoLogger {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder<I> =
        SimpleViewHolder.create(
            layoutRes,
            parent,
            initAction,
            clickListeners,
            longClickListeners
        )


    /**
     * The holder gets the item first so its click handlers report it. Every view update then runs
     * in registration order, since toMap keeps insertion order.
     */
    override fun onBindViewHolder(holder: SimpleViewHolder<I>, position: Int) {
        val item: I = getItem(position)
        holder.bind(item)
        bindLayoutChanges.entries.forEach { layoutApply ->
            layoutApply.value.invoke(holder.itemView, item)
        }
    }


    /**
     * The else branch goes to the base implementation, which performs the full bind above.
     */
    override fun onBindViewHolder(
        holder: SimpleViewHolder<I>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val item = getItem(position)
        // The ids of every pending payload are merged. No payload, any other payload shape, or an
        // empty id list (an item whose equals changed with no params registered) falls back to a
        // full bind.
        val diffs = payloads.mergedChangeLists()
        // A list payload holds the ids of changed params; only their layout changes are reapplied
        if (diffs is List<*>) {
            info { "Diffs: $diffs" }

            // For example, with entries "title" and "icon" registered and a payload listing only
            // "title", only the title update runs.
            bindLayoutChanges
                .filter { (dependentId, _) -> dependentId in diffs }
                .forEach { (dependentId, layoutChange) ->


                    info { "On each $dependentId" }

                    layoutChange.invoke(holder.itemView, item)
                }
        } else super.onBindViewHolder(holder, position, payloads)
    }


    /**
     * Collects the parts of a SimpleListAdapter; each setter returns the same builder so calls can
     * be chained.
     */
    class Builder<I : Any>(
        private val layoutRes: Int,
        private val paramId: (I) -> Any?
    ) {
        private var onItemInit: ((View) -> Unit)? = null
        private val changesBinding: ArrayList<SettingsChange<I>> = ArrayList()
        private val viewClickListenersList: ArrayList<SimpleViewClickListener<I>> = ArrayList()
        private val viewLongClickListenersList: ArrayList<SimpleViewLongClickListener<I>> = ArrayList()

        /**
         * If two entries reuse a change id, toMap keeps the later pair, so the last registration
         * for that id wins in both maps.
         */
        private fun getBindContentParams(): Map<Any, (I) -> Any?> =
            changesBinding.map { it.changeId to it.paramChanged }.toMap()

        private fun getBindLayoutChanges(): Map<Any, (View, I) -> Unit> =
            changesBinding.map { it.changeId to it.layoutChange }.toMap()


        fun onItemInit(action: ((View) -> Unit)?): Builder<I> {
            onItemInit = action
            return this
        }


        /**
         * Registration order sets the order of updates on a full bind and decides which entry
         * survives a repeated diffId.
         */
        fun onItemChange(
            diffId: Any,
            paramChanged: (I) -> Any?,
            layoutChange: (View, I) -> Unit
        ): Builder<I> {
            changesBinding += SettingsChange(
                diffId,
                paramChanged,
                layoutChange
            )
            return this
        }

        /**
         * paramTarget picks, from the inflated item view, the view that receives the click; null
         * makes the whole item view the target.
         */
        fun addOnClickListener(
            clickListener: (I) -> Unit,
            paramTarget: ((View) -> View)? = null
        ): Builder<I> {
            viewClickListenersList
                .add(
                    SimpleViewClickListener(
                        clickListener,
                        paramTarget
                    )
                )
            return this
        }


        fun addOnLongClickListener(
            clickListener: (I) -> Unit,
            paramTarget: ((View) -> View)? = null
        ): Builder<I> {
            viewLongClickListenersList
                .add(
                    SimpleViewLongClickListener(
                        clickListener,
                        paramTarget
                    )
                )
            return this
        }

        /**
         * The listener lists are handed over as they stand, and each holder attaches them when it
         * is created.
         */
        fun build(): SimpleListAdapter<I> =
            SimpleListAdapter(
                layoutRes = layoutRes,
                bindIdParam = paramId,
                bindContentParams = getBindContentParams(),
                initAction = onItemInit,
                bindLayoutChanges = getBindLayoutChanges(),
                clickListeners = viewClickListenersList,
                longClickListeners = viewLongClickListenersList
            )
    }
}
