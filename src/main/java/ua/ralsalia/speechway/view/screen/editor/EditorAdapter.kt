/*
 * Feeds a RecyclerView with editor content, turning text paragraphs into TextParagraphViewHolder
 * rows and cue points into CuePointViewHolder rows. The numeric type from getItemViewType picks
 * the layout in onCreateViewHolder. When a change payload is a list, only the text or the
 * last-item state is rebound. The last paragraph is stretched to at least the recycler's measured
 * height, which is why the first attached recycler is kept. Extension functions convert spans
 * between the editor library's types and the model.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.github.mthli.knife.KParagraph
import io.github.mthli.knife.KSpan
import io.github.mthli.knife.kspans.KnBoldSpan
import io.github.mthli.knife.kspans.KnHighlightSpan
import io.github.mthli.knife.kspans.KnItalicSpan
import io.github.mthli.knife.kspans.KnSpan
import io.github.mthli.knife.kspans.KnStrikethroughSpan
import io.github.mthli.knife.kspans.KnUnderlineSpan
import org.jetbrains.anko.AnkoLogger
import ua.ralsalia.speechway.HighlightSpanColorTheme
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.model.BoldSpan
import ua.ralsalia.speechway.model.HighlightSpan
import ua.ralsalia.speechway.model.ItalicSpan
import ua.ralsalia.speechway.model.MSpan
import ua.ralsalia.speechway.model.MSpanType
import ua.ralsalia.speechway.model.StrikeSpan
import ua.ralsalia.speechway.model.UnderlineSpan
import ua.ralsalia.speechway.model.VContentItem
import ua.ralsalia.speechway.model.VCuePoint
import ua.ralsalia.speechway.model.VTextParagraph

class EditorAdapter(private val contentCallback: ContentCallback) :
    ListAdapter<VContentItem, ContentViewHolder>(ContentDiffCallback()), AnkoLogger {

    /**
     * This is set in onAttachedToRecyclerView, and reading lastItemHeight before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var parentRecyclerView: RecyclerView

    var itemHeight: Int = 0
    private val lastItemHeight: Int
        get() {
            val recyclerViewDefaultHeight = parentRecyclerView.measuredHeight
            if (itemHeight < recyclerViewDefaultHeight) {
                itemHeight = recyclerViewDefaultHeight
            }
            return itemHeight
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        // These codes must match getItemViewType: 0 is a paragraph and 1 is a cue point. An item
        // mapped to -1 ends here in NotImplementedError.
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.editor_text_paragraph_content_item, parent, false)
                TextParagraphViewHolder(view, contentCallback)
            }

            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.editor_cuepoint_content_item, parent, false)
                CuePointViewHolder(view, contentCallback)
            }

            else -> throw NotImplementedError()
        }
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val contentItem = getItem(position)
        // The id is bound for every holder type before any type-specific data.
        holder.bindId(contentItem.id)

        when (holder) {
            is TextParagraphViewHolder -> {
                // The cast holds because view type 0 is only produced for VTextParagraph.
                contentItem as VTextParagraph
                holder.bindTextAndSpans(contentItem.text, contentItem.spans)
                if (contentItem.isLast) {
                    holder.bindAsLastItemWithHeight(lastItemHeight)
                } else {
                    holder.bindAsNormalItem()
                }
            }
            is CuePointViewHolder -> {
                // Rebinding closes the delete button, so a recycled holder never starts open for a
                // new item.
                holder.bind()
            }
        }
    }

    override fun onBindViewHolder(
        holder: ContentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val contentItem = getItem(position)
        // Only the first payload is examined. A list of ContentDiff flags triggers a partial
        // update, and anything else, including no payload, falls back to a full bind.
        when (val payloadData = payloads.firstOrNull()) {
            is List<*> -> {
                when (holder) {
                    is TextParagraphViewHolder -> {
                        contentItem as VTextParagraph
                        if (ContentDiff.Text in payloadData) {
                            holder.bindTextAndSpans(contentItem.text, contentItem.spans)
                        }
                        if (ContentDiff.IsLast in payloadData) {
                            if (contentItem.isLast) {
                                holder.bindAsLastItemWithHeight(lastItemHeight)
                            } else {
                                holder.bindAsNormalItem()
                            }
                        }
                    }
                    is CuePointViewHolder -> {}
                }
            }
            else -> {
                // The base overload forwards to the two-argument onBindViewHolder, which is a full
                // bind.
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is VTextParagraph -> 0
            is VCuePoint -> 1
            else -> -1
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Only the first recycler is kept, so heights are always measured against it.
        if (!::parentRecyclerView.isInitialized) {
            parentRecyclerView = recyclerView
        }
    }

    override fun onViewAttachedToWindow(holder: ContentViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is TextParagraphViewHolder) {
            // This runs each time a paragraph row is attached, including after it is recycled.
            holder.fixNotSupportTextSelectionBug()
        }
    }

}

internal fun EditText.fixTextViewDoesNotSupportTextSelectionBug() {
    // The field is disabled and then re-enabled, so it always ends up enabled.
    isEnabled = false
    isEnabled = true
}

/**
 * Maps library span classes to model span types; any other subclass throws NotImplementedError.
 */
internal fun KnSpan.mapToSpan(): MSpanType {
    return when (this) {
        is KnUnderlineSpan -> UnderlineSpan
        is KnStrikethroughSpan -> StrikeSpan
        is KnBoldSpan -> BoldSpan
        is KnItalicSpan -> ItalicSpan
        is KnHighlightSpan -> HighlightSpan(
            HighlightSpanColorTheme.valueOf(this.themeName)
        )
        else -> {
            throw NotImplementedError()
        }
    }
}

internal fun KSpan.mapToSpan(): MSpan {
    // Start and end positions are copied unchanged, and only the type is converted.
    return MSpan(
        type = this.spanType.mapToSpan(),
        start = startPosition,
        end = endPosition
    )
}

fun MSpanType.toKSpan(context: Context): KnSpan {
    // There is no else branch, so this expression compiles only while every MSpanType case is
    // covered.
    return when (this) {
        is UnderlineSpan -> KnUnderlineSpan()
        is StrikeSpan -> KnStrikethroughSpan()
        is BoldSpan -> KnBoldSpan()
        is ItalicSpan -> KnItalicSpan()
        is HighlightSpan -> {
            // Storing the theme's name lets mapToSpan rebuild the same theme through valueOf.
            KnHighlightSpan(colorTheme.backgroundPureColor, colorTheme.name)
        }
    }
}

internal fun KParagraph.toTextParagraph(id: String): VTextParagraph {
    // isLast is always false here, so the last-item flag has to be set elsewhere.
    return VTextParagraph(
        id = id,
        text = this.text,
        spans = this.spans.map { it.mapToSpan() },
        isLast = false
    )
}
