/*
 * Content item that carries only an id and no text.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

class MarqueeCuePointContentItem(
    override val id: String
) : MarqueeContentItem
