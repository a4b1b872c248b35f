/*
 * Models the marquee's item kinds as a sealed hierarchy: text paragraphs, cue points, and an
 * ending item whose id is always Marquee.END_OF_PAGE. The configured paragraph extends the text
 * paragraph, so code that matches MTextParagraphContentItem also receives it.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.text.Spanned

sealed class MContentItem private constructor(open val id: String) {

    open class MTextParagraphContentItem(
        override val id: String,
        open val text: Spanned
    ) :
        MContentItem(id)

    data class MCuePointContentItem(override val id: String) : MContentItem(id)

    class MContentEndingItem : MContentItem(Marquee.END_OF_PAGE)

    class MConfiguredTextParagraphContentItem(
        id: String,
        text: Spanned,
        var config: MarqueeTextParagraphConfig
    ) : MTextParagraphContentItem(id, text)
}
