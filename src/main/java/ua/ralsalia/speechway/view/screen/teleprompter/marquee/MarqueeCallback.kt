/*
 * Listener for text line height changes, passed to text paragraph holders.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

interface MarqueeCallback {
    fun onTextLineHeightChanged(height: Float)
}
