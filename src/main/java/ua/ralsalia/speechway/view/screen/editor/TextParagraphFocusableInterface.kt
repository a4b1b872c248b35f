/*
 * Exposes the controls of a focused paragraph: the selection height, span toggling, format
 * clearing, its content id and a split at the cursor.
 */
package ua.ralsalia.speechway.view.screen.editor

import io.github.mthli.knife.kspans.KnSpan
import ua.ralsalia.speechway.model.VTextParagraph

interface TextParagraphFocusableInterface {
    val selectionYPosition: Float
    fun onSpan(knSpan: KnSpan)
    fun onClear()
    var itemId: String
    fun getSplitContent(): Pair<VTextParagraph, VTextParagraph>?
}
