/*
 * Adds an integer offset to the position and percent offset passed up to MarqueeBasePosition.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

class MarqueePosition(
    position: Int,
    percentOffset: Float,
    val offset: Int

) : MarqueeBasePosition(position, percentOffset)
