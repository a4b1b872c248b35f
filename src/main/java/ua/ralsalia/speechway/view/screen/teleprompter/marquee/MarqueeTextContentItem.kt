/*
 * Content item that pairs an id with styled text; newInstance builds an anonymous implementation
 * wrapping the given values.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.text.Spanned

interface MarqueeTextContentItem : MarqueeContentItem {
    val text: Spanned

    companion object {
        fun newInstance(
            id: String,
            text: Spanned
        ): MarqueeTextContentItem {
            // The getters return the captured parameters, so the instance exposes the same Spanned
            // reference that was passed in.
            return object : MarqueeTextContentItem {
                override val text: Spanned
                    get() = text
                override val id: String
                    get() = id

            }
        }
    }
}
