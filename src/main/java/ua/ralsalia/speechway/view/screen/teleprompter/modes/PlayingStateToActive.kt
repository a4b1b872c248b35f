/*
 * Turns a playing state into an ActiveState that is true only for Playing; null and every other
 * state give false.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import ua.ralsalia.speechway.view.screen.teleprompter.MarqueePlayingState

internal class PlayingStateToActive : (MarqueePlayingState?) -> ActiveState {
    override fun invoke(input: MarqueePlayingState?): ActiveState =
        ActiveState(input is MarqueePlayingState.Playing)
}
