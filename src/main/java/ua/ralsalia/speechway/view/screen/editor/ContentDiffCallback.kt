/*
 * Tells DiffUtil how editor content items changed. Items match by id. A cue point's contents count
 * as the same whenever the new item is also a cue point. A text paragraph must also agree on text,
 * span set and isLast. When contents differ, getChangePayload lists which of text and isLast
 * changed, so a span-only change gives an empty list.
 */
package ua.ralsalia.speechway.view.screen.editor

import androidx.recyclerview.widget.DiffUtil
import org.jetbrains.anko.AnkoLogger
import ua.ralsalia.speechway.model.VContentItem
import ua.ralsalia.speechway.model.VCuePoint
import ua.ralsalia.speechway.model.VTextParagraph

class ContentDiffCallback : DiffUtil.ItemCallback<VContentItem>(), AnkoLogger {

  override fun areItemsTheSame(oldItem: VContentItem, newItem: VContentItem): Boolean =
    oldItem.id == newItem.id

  override fun areContentsTheSame(oldItem: VContentItem, newItem: VContentItem): Boolean =
    when (oldItem) {
      is VCuePoint -> isClassesEqual(oldItem, newItem)
      is VTextParagraph -> isClassesEqual(oldItem, newItem)
          && !isTextNotEqual(oldItem, newItem as VTextParagraph)
          && !isSpansNotEquals(oldItem, newItem)
          && !isLastNotEqual(oldItem, newItem)
    }

  override fun getChangePayload(oldItem: VContentItem, newItem: VContentItem): List<ContentDiff> =
    when (oldItem) {
      is VCuePoint -> ArrayList()
      is VTextParagraph -> ArrayList<ContentDiff>().apply {
          if (isTextNotEqual(oldItem, newItem as VTextParagraph)) add(ContentDiff.Text)
          if (isLastNotEqual(oldItem, newItem)) add(ContentDiff.IsLast)
        }
    }

  private fun isLastNotEqual(oldItem: VTextParagraph, newItem: VTextParagraph): Boolean {
    return oldItem.isLast != newItem.isLast
  }

  private fun isSpansNotEquals(oldItem: VTextParagraph, newItem: VTextParagraph): Boolean  {
    // Sizes are compared first. With equal sizes, containment checked both ways means the same
    // elements in any order. For example, [a,b] against [b,a] gives false, but [a,a] against [a,b]
    // gives true because b is not in the old list.
    oldItem.spans.size.also {
      if (it != newItem.spans.size) return true
    }
    if (oldItem.spans.all { s -> newItem.spans.contains(s) }) {
      if (newItem.spans.all { s -> oldItem.spans.contains(s) }) {
        return false
      }
      else return true
    }
    else return true

  }

  private fun isTextNotEqual(oldItem: VTextParagraph, newItem: VTextParagraph): Boolean =
    oldItem.text != newItem.text

  /**
   * Compares runtime classes, so a cue point replaced by a paragraph with the same id counts as
   * changed.
   */
  private fun isClassesEqual(oldItem: VContentItem, newItem: VContentItem): Boolean =
    oldItem::class == newItem::class

}
