package ua.ralsalia.speechway.model

/**
 * Content Item is a part of a script section that can be a text block,
 * cue point or any other object that could be added in the future.
  */
sealed class ContentItem {
    /**
     * Compares the content item types, content text and formatting
     * of the given item to this item and returns whether they are equal.
     */
    fun compare(anotherContentItem: ContentItem): Boolean {
        // Different subtypes never compare equal, so a text paragraph and a cue point always
        // differ.
        if (this::class != anotherContentItem::class) return false
        var isEqual = true
        if (this is MTextParagraph && anotherContentItem is MTextParagraph) {
            // Text is checked first, so a text mismatch returns before any span is examined.
            if (text != anotherContentItem.text) return false
            if (spans.size != anotherContentItem.spans.size) return false
            // Spans are matched by position, so the same spans in another order count as unequal.
            spans.forEachIndexed { index, span ->
                isEqual = span.compare(anotherContentItem.spans[index])
                if (!isEqual) return isEqual
            }
        }
        else if (this is MCuePoint && anotherContentItem is MCuePoint) {

        }
        // Two cue points reach here unchanged, so they always compare equal.
        return isEqual
    }
}
