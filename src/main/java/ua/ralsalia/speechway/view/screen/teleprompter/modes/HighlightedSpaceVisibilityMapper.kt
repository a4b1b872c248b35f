package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

import ua.ralsalia.speechway.IndicatorStyle

class HighlightedSpaceVisibilityMapper : Function<String, VisibleState> {
    /**
     * Visible only for HIGHLIGHTED_SPACE; an unknown style name makes valueOf throw.
     */
    override fun apply(input: String) =
        VisibleState(IndicatorStyle.valueOf(input) == IndicatorStyle.HIGHLIGHTED_SPACE)
}
