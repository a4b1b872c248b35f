package ua.ralsalia.speechway.view.screen.teleprompter.marquee

/**
 * Position of the marquee animation.
 *
 * @property position position inside the data set.
 * @property percentOffset offset relative to the position, in percent.
 */
open class MarqueeBasePosition(var position: Int, var percentOffset: Float = 0.0f)
