/*
 * Wraps a text content item, forwards its id and text, and carries a paragraph config that is set
 * later.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.text.Spanned

data class MarqueeTextParagraphContentItem(
    val textContentItem: MarqueeTextContentItem
) : MarqueeTextContentItem {

    /**
     * Declared in the body, so equals, hashCode and copy ignore it, and copies come back
     * unconfigured.
     */
    lateinit var config: MarqueeTextParagraphConfig

    /**
     * Check this before reading config, since reading it unset throws.
     */
    val isConfigured
        get() = this::config.isInitialized

    override val text: Spanned
        get() = textContentItem.text

    override val id: String
        get() = textContentItem.id


}
