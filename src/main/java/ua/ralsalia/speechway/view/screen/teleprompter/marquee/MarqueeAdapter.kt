/*
 * Feeds teleprompter content items into a RecyclerView, picking one holder type per item kind and
 * re-binding only what changed. The list diff matches items by id and, for configured text
 * paragraphs, compares text and four style fields. getChangePayload turns the fields that differ
 * into a list of ContentItemsDiff values. The payload-aware bind reads that list and calls only
 * the matching binders, falling back to the full bind when no list arrives.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import ua.ralsalia.speechway.util.ui.recyclerview.mergedChangeLists
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem.MConfiguredTextParagraphContentItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem.MContentEndingItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem.MCuePointContentItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem.MTextParagraphContentItem

/**
 * The callback is not used here directly; it is handed to each text paragraph holder when one is
 * created.
 */
class MarqueeAdapter(
        private val marqueeCallback: MarqueeCallback) :
        ListAdapter<MContentItem, MarqueeItemViewHolder>(diffCallback), AnkoLogger {

    companion object: AnkoLogger {
        /**
         * Kept in the companion because ListAdapter takes it as a constructor argument, where
         * instance members cannot yet be used.
         */
        val diffCallback = object : DiffUtil.ItemCallback<MContentItem>() {
            // Identity is the id alone, so an item whose text or style changed keeps its row and
            // gets a change instead of a remove and insert.
            override fun areItemsTheSame(oldItem: MContentItem, newItem: MContentItem): Boolean =
                    oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: MContentItem, newItem: MContentItem): Boolean {
                if (oldItem is MConfiguredTextParagraphContentItem && newItem is MConfiguredTextParagraphContentItem) {
                    // The infix `and` does not short-circuit, so all five checks run, and the
                    // result is true only if every one matches.
                    return areTextsTheSame(oldItem, newItem)
                            .and(areHorizontalPaddingTheSame(oldItem, newItem))
                            .and(areFontsTheSame(oldItem, newItem))
                            .and(areTextSizesTheSame(oldItem, newItem))
                            .and(areTextColorsTheSame(oldItem, newItem))
                }

                // Every other pair with equal ids, such as two cue points, counts as unchanged, so
                // those rows are never rebound by a diff.
                return true
            }

            // DiffUtil calls this only for pairs whose ids match but whose contents differ, which
            // areContentsTheSame allows only for two configured text paragraphs.
            override fun getChangePayload(oldItem: MContentItem, newItem: MContentItem): Any? {
                val changes = mutableListOf<ContentItemsDiff>()
                if (oldItem is MConfiguredTextParagraphContentItem && newItem is MConfiguredTextParagraphContentItem) {
                    if (!areHorizontalPaddingTheSame(oldItem, newItem)) {
                        changes.add(ContentItemsDiff.HorizontalPadding)
                    }
                    if (!areFontsTheSame(oldItem, newItem)) {
                        changes.add(ContentItemsDiff.Font)
                    }
                    if (!areTextSizesTheSame(oldItem, newItem)) {
                        changes.add(ContentItemsDiff.TextSize)
                    }
                    if (!areTextColorsTheSame(oldItem, newItem)) {
                        changes.add(ContentItemsDiff.TextColor)
                    }
                    if (!areTextsTheSame(oldItem, newItem)) {
                        changes.add(ContentItemsDiff.Text)
                    }

                    info("Content changes:  $changes")
                }

                // The result is never null; for any other pair the list is empty.
                return changes
            }
        }

        /**
         * areContentsTheSame and getChangePayload both use these five comparisons, so they agree
         * on what counts as a change.
         */
        fun areTextsTheSame(oldItem: MConfiguredTextParagraphContentItem, newItem: MConfiguredTextParagraphContentItem): Boolean {
            return oldItem.text == newItem.text
        }

        fun areHorizontalPaddingTheSame(oldItem: MConfiguredTextParagraphContentItem, newItem: MConfiguredTextParagraphContentItem): Boolean {
            return oldItem.config.horizontalPadding == newItem.config.horizontalPadding
        }

        fun areFontsTheSame(oldItem: MConfiguredTextParagraphContentItem, newItem: MConfiguredTextParagraphContentItem): Boolean {
            return oldItem.config.fontRes == newItem.config.fontRes
        }

        fun areTextSizesTheSame(oldItem: MConfiguredTextParagraphContentItem, newItem: MConfiguredTextParagraphContentItem): Boolean {
            return oldItem.config.textSize == newItem.config.textSize
        }

        fun areTextColorsTheSame(oldItem: MConfiguredTextParagraphContentItem, newItem: MConfiguredTextParagraphContentItem): Boolean {
            return oldItem.config.textColorRes == newItem.config.textColorRes
        }
    }

    /**
     * Each value names one differing field; a payload holds any subset of them.
     */
    enum class ContentItemsDiff { Text, HorizontalPadding, Font, TextSize, TextColor }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarqueeItemViewHolder {
        // viewType is the ordinal produced by getItemViewType, so indexing values() maps it back
        // to the same enum constant.
        return when (MarqueeContentType.values()[viewType]) {
            MarqueeContentType.TextParagraph -> TextParagraphViewHolder.newInstance(parent.context, marqueeCallback)
            MarqueeContentType.CuePoint -> CuePointViewHolder.newInstance(parent.context)
            MarqueeContentType.EndPoint -> EndingViewHolder.newInstance(parent.context)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // As an expression, this when must be exhaustive, so these three cases cover every
        // MContentItem kind.
        return when (getItem(position)) {
            is MTextParagraphContentItem -> MarqueeContentType.TextParagraph.ordinal
            is MCuePointContentItem -> MarqueeContentType.CuePoint.ordinal
            is MContentEndingItem -> MarqueeContentType.EndPoint.ordinal
        }
    }

    override fun onBindViewHolder(holder: MarqueeItemViewHolder, position: Int) {
        // The item is read at the position being bound, which RecyclerView keeps settled for the bind.
        val contentItem = getItem(position)

        // The id is bound for every holder type, before any kind-specific data.
        holder.bindId(contentItem.id)

        when (holder) {
            is TextParagraphViewHolder -> {
                // A text paragraph item that is not configured gets only its id bound.
                if (contentItem is MConfiguredTextParagraphContentItem) {
                    info("Bind whole: ${contentItem.id}")

                    // The full bind sets every field whatever changed; the partial bind below
                    // calls the same setters one at a time.
                    holder.apply {
                        bindTextColorRes(contentItem.config.textColorRes)
                        bindTextSize(contentItem.config.textSize)
                        bindFont(contentItem.config.fontRes)
                        bindHorizontalPadding(contentItem.config.horizontalPadding)
                        bindText(contentItem.text)
                    }
                }
            }
        }
    }

    /**
     * RecyclerView calls this overload, not the two-argument one, whenever it binds, and payloads
     * from several diffs may be pending together.
     */
    override fun onBindViewHolder(holder: MarqueeItemViewHolder, position: Int, payloads: MutableList<Any>) {
        val contentItem = getItem(position)

        holder.bindId(contentItem.id)

        when (holder) {
            is TextParagraphViewHolder -> {
                if (contentItem is MConfiguredTextParagraphContentItem) {
                    // The change lists of all pending payloads are read together. With no payload
                    // the list is empty, this is null, and the else branch does a full bind.
                    val payload = payloads.mergedChangeLists()

                    // Example: only the padding changed, from 16 to 24, so the list holds
                    // HorizontalPadding alone, and only bindHorizontalPadding runs, leaving the
                    // text and the other styles as already shown.
                    if (payload is List<*>) {
                        holder.apply {
                            if (payload.contains(ContentItemsDiff.TextColor)) {
                                bindTextColorRes(contentItem.config.textColorRes)
                            }

                            if (payload.contains(ContentItemsDiff.TextSize)) {
                                info("Bind part: ${contentItem.id}")

                                bindTextSize(contentItem.config.textSize)
                            }

                            if (payload.contains(ContentItemsDiff.Font)) {
                                bindFont(contentItem.config.fontRes)
                            }

                            if (payload.contains(ContentItemsDiff.HorizontalPadding)) {
                                bindHorizontalPadding(contentItem.config.horizontalPadding)
                            }

                            if (payload.contains(ContentItemsDiff.Text)) {
                                bindText(contentItem.text)
                            }
                        }
                    } else {
                        // Without a change list, the full bind sets every field.
                        onBindViewHolder(holder, position)
                    }
                }
            }
        }
    }
}
