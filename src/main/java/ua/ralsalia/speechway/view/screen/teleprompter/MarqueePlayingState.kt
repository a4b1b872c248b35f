/*
 * Models playback as either the Stopped singleton or Playing with its page id.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

sealed class MarqueePlayingState {
    object Stopped : MarqueePlayingState()

    class Playing(
        val pageId: String,
    ) : MarqueePlayingState()
}
