/*
 * Lists three marquee content kinds: text paragraph, cue point and end point.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

enum class MarqueeContentType {
    TextParagraph,
    CuePoint,
    EndPoint
}
