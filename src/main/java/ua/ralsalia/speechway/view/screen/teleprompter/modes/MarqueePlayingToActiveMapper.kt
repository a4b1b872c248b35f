package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueePlayingState

internal class MarqueePlayingToActiveMapper : Function<MarqueePlayingState?, ActiveState> {
    /**
     * Active only for Playing; every other state, including null, maps to false.
     */
    override fun apply(input: MarqueePlayingState?): ActiveState =
        ActiveState(input is MarqueePlayingState.Playing)
}
