/*
 * Common contract for marquee content: each item exposes a string id.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

interface MarqueeContentItem {
    val id: String
}
