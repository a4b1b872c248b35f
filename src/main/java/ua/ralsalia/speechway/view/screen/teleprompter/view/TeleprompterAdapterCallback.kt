/*
 * The page view holder reports through this interface. It covers marquee playback stops, line
 * height changes and taps. It also reports page positions, both on detach and on request.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeBasePosition

interface TeleprompterAdapterCallback {

    fun onPlayingStoppedAtPage(page : VTeleprompterPage)
    fun onTextLineHeightChanged(textLineHeight : Float)
    fun onTap()
    fun onPageContentPositionChanged(page : VTeleprompterPage, position : MarqueeBasePosition)
    fun onRequestedContentPositionChanged(page  : VTeleprompterPage, position : MarqueeBasePosition)


}
