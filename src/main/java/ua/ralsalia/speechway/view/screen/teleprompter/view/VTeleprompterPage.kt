/*
 * Holds one teleprompter page's state: fixed id, title and content items, with mutable play,
 * side-padding, marquee config and position fields.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeBasePosition
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeConfig

data class VTeleprompterPage(
    val id: String,
    val title: String,
    val contentItems: List<MContentItem>,
    var isPlaying: Boolean,
    var isSidePaddingShown: Boolean,
    var config: MarqueeConfig,
    var contentPosition: MarqueeBasePosition
)
