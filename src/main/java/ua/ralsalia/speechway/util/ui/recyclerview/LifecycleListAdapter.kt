/*
 * Lets attached row holders receive item events: each holder observes one shared event source from
 * attach to detach, and submitEvent hands an event to it. A detach also calls the holder's
 * onDetached unless it comes right after that holder's attach.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import ua.ralsalia.speechway.util.LiveEvent
import ua.ralsalia.speechway.util.set

abstract class LifecycleListAdapter<T, VH : LifecycleViewHolder<E, T>, E : Any>(diffUtil: DiffUtil.ItemCallback<T>) : ListAdapter<T, VH>(diffUtil) {
    private val liveEvent = LiveEvent<ItemEvent<E>>()
    /**
     * Attach time per holder, used to filter out quick attach and detach bounces.
     */
    private val attachTimeStamps = HashMap<VH, Long>()

    abstract fun onCreateLifecycleViewHolder(parent: ViewGroup, viewType: Int): VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateLifecycleViewHolder(parent, viewType)

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        liveEvent.observeForever(holder)
        attachTimeStamps[holder] = System.currentTimeMillis()
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        liveEvent.removeObserver(holder)
        // ignore detaches that follow the same holder's attach almost immediately
        if (System.currentTimeMillis() - (attachTimeStamps.remove(holder) ?: 0L) > 100) {
            // Reached when over 100 ms have passed since attach, or when no attach was recorded,
            // since a missing time counts as 0.
            holder.onDetached()
        }
    }

    fun submitEvent(event: E, itemId: String?) {
        liveEvent.set(ItemEvent(event, itemId))
    }
}
