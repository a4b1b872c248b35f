/*
 * Lists the editor events that page holders report upward. These are focus gain and loss of page
 * content; text, span and title edits keyed by page and content ids; cue point insertion with the
 * paragraph split into two parts; page deletion; selection and cursor changes; and premium feature
 * taps.
 */
package ua.ralsalia.speechway.view.screen.editor

import ua.ralsalia.speechway.model.MSpan
import ua.ralsalia.speechway.model.VTextParagraph

interface ScriptPagesAdapterCallback {
    fun onPageContentFocused(driver: TextParagraphFocusableInterface)
    fun onContentChanged(
        pageId: String,
        contentId: String,
        contentText: String,
        spans: List<MSpan>?
    )

    fun onDeletePage(pageId: String)
    fun onAddCuePoint(
        pageId: String,
        contentId: String,
        splitContent: Pair<VTextParagraph, VTextParagraph>
    )

    fun onDeleteCuePoint(pageId: String, contentId: String)
    fun onSpanChanged(pageId: String, contentId: String, spans: List<MSpan>)
    fun onTextUnselected()
    fun onPageTitleChanged(pageId: String, titleText: String)
    fun onTextSelectionStatusChanged()
    fun onPremiumFeatureClicked()
    fun onCursorChanged(singleNonSelected: Boolean)
    fun onPageContentLostFocus()
}
