/*
 * Marks the state active only while the marquee is Playing; a null or any other state yields
 * inactive.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

import ua.ralsalia.speechway.view.screen.teleprompter.MarqueePlayingState

class MarqueePlayingActiveMapper : Function<MarqueePlayingState, ActiveState> {
    override fun apply(input: MarqueePlayingState?) =
        ActiveState((input is MarqueePlayingState.Playing))
}
