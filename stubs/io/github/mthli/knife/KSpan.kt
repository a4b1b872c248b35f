// Stand-in for the Knife rich-text fork (io.github.mthli.knife, not served), written for this app:
// a span with its position in a text, and a piece of text with the spans that lie in it.
package io.github.mthli.knife

import io.github.mthli.knife.kspans.KnSpan

data class KSpan(val spanType: KnSpan, val startPosition: Int, val endPosition: Int)

/** [spans] are positioned relative to the start of [text]. */
data class KParagraph(val text: String, val spans: List<KSpan>)
