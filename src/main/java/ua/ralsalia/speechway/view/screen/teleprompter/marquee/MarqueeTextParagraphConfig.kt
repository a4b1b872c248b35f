/*
 * Holds a text paragraph's horizontal padding, font, text size and text color settings.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

data class MarqueeTextParagraphConfig(
    var horizontalPadding: Int,
    var fontRes: Int,
    var textSize: Float,
    var textColorRes: Int
)
