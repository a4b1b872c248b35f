/*
 * Declares the events a text paragraph editor sends: focus gain and loss, cursor and selection
 * changes, toggles of the spans at the selection, span edits, and text edits with or without
 * spans.
 */
package ua.ralsalia.speechway.view.screen.editor

import ua.ralsalia.speechway.model.MSpan
import ua.ralsalia.speechway.model.MSpanType

interface TextParagraphCallback {
    fun onFocused(driver: TextParagraphFocusableInterface)
    fun onFocusLost(itemId: String)
    fun onTextUnselected()
    fun onCursorChanged(singleNonSelected: Boolean)
    fun onSpansToggle(spanType: List<MSpanType>)
    fun onSpanChanged(contentId: String, spans: List<MSpan>)
    fun onTextSelected()
    fun onTextChanged(itemId: String, text: String)
    fun onTextChanged(contentId: String, text: String, spans: List<MSpan>)
}
