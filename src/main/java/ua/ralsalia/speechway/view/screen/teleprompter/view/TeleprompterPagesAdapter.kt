/*
 * Feeds teleprompter pages into a RecyclerView list adapter and rebinds only the parts of a page
 * that changed. DiffUtil matches pages by id and compares play status, config and padding to
 * decide whether contents changed. When they did, it builds a list of PageDiff flags. The partial
 * bind reads those flags and calls only the matching holder binders, while a full bind calls them
 * all.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import org.jetbrains.anko.AnkoLogger
import ua.ralsalia.speechway.util.ui.recyclerview.LifecycleListAdapter
import ua.ralsalia.speechway.util.ui.recyclerview.mergedChangeLists

/**
 * Every holder is built with the callback passed here, so all page views report through the same
 * callback.
 */
class TeleprompterPagesAdapter(private val callback: TeleprompterAdapterCallback)
    : LifecycleListAdapter<VTeleprompterPage, TeleprompterPageViewHolder, PageEventType>(diffCallback), AnkoLogger {

    companion object : AnkoLogger {
        val diffCallback = object : DiffUtil.ItemCallback<VTeleprompterPage>() {
            override fun areItemsTheSame(oldItem: VTeleprompterPage, newItem: VTeleprompterPage): Boolean {
                return oldItem.id == newItem.id
            }

            // Position is not compared here, so pages that differ only in contentPosition count as
            // unchanged and DiffUtil asks for no payload or rebind for them. A MarqueePosition
            // flag is added only when another part differs too.
            override fun areContentsTheSame(oldItem: VTeleprompterPage, newItem: VTeleprompterPage): Boolean {
                return arePlayStatusesTheSame(oldItem, newItem) && areConfigsTheSame(oldItem, newItem) &&
                        arePaddingTheSame(oldItem, newItem)
            }

            // Lists which parts of the page changed so only those get rebound
            override fun getChangePayload(oldItem: VTeleprompterPage, newItem: VTeleprompterPage): Any? {
                val payloads = mutableListOf<Any>()
                if (!arePlayStatusesTheSame(oldItem, newItem)) payloads.add(PageDiff.Play)
                if (!areConfigsTheSame(oldItem, newItem)) payloads.add(PageDiff.Config)
                if (!arePaddingTheSame(oldItem, newItem)) payloads.add(PageDiff.SidePadding)
                if (!arePositionsTheSame(oldItem, newItem)) payloads.add(PageDiff.MarqueePosition)
                // The whole list is passed as one payload object, which onBindViewHolder merges
                // with any other list still pending for the holder.
                return payloads
            }
        }

        fun arePositionsTheSame(oldItem: VTeleprompterPage, newItem: VTeleprompterPage):
                Boolean {
            return oldItem.contentPosition == newItem.contentPosition
        }

        fun arePlayStatusesTheSame(oldItem: VTeleprompterPage, newItem: VTeleprompterPage):
                Boolean {
            return oldItem.isPlaying == newItem.isPlaying
        }

        fun areConfigsTheSame(oldItem: VTeleprompterPage, newItem: VTeleprompterPage): Boolean {
            return oldItem.config == newItem.config
        }

        /**
         * isSidePaddingShown lies outside config, so toggling it alone flags only SidePadding.
         */
        fun arePaddingTheSame(oldItem: VTeleprompterPage, newItem: VTeleprompterPage): Boolean {
            // Both paddings are also part of config, so changing one flags both Config and
            // SidePadding.
            return oldItem.config.horizontalPadding == newItem.config.horizontalPadding &&
                    oldItem.config.horizontalExtraPadding == newItem.config.horizontalExtraPadding &&
                    oldItem.isSidePaddingShown == newItem.isSidePaddingShown
        }
    }

    override fun onCreateLifecycleViewHolder(parent: ViewGroup, viewType: Int): TeleprompterPageViewHolder {
        return TeleprompterPageViewHolder.create(parent, callback)
    }

    /**
     * A full bind calls bind first and then each part binder, including bindContents, which the
     * payload path never calls.
     */
    override fun onBindViewHolder(holder: TeleprompterPageViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        holder.bindPlayStatus(item)
        holder.bindMarqueePosition(item)
        holder.bindContents(item)
        holder.bindConfig(item)
        holder.bindSidePadding(item)
    }

    override fun onBindViewHolder(holder: TeleprompterPageViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)
        // The payloads of several updates made before this bind are merged, so none is lost.
        val payload = payloads.mergedChangeLists()
        // Example: if isPlaying flipped and horizontalPadding changed, the payload is [Play,
        // Config, SidePadding], so only bindPlayStatus, bindSidePadding and bindConfig run. A
        // merged payload that is not a list is passed on to the base class.
        if (payload is List<*>) {
            if (payload.contains(PageDiff.Play)) holder.bindPlayStatus(item)
            if (payload.contains(PageDiff.SidePadding)) holder.bindSidePadding(item)
            if (payload.contains(PageDiff.Config)) holder.bindConfig(item)
            if (payload.contains(PageDiff.MarqueePosition)) holder.bindMarqueePosition(item)
        } else super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * These flags go into change payloads, and each one maps to a single holder binder in the
     * partial bind.
     */
    enum class PageDiff { Play, SidePadding, Config, MarqueePosition }
}
