/*
 * Shows the fade group only when the style name parses to HIGHLIGHTED_SPACE; an unknown name makes
 * valueOf throw.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import ua.ralsalia.speechway.IndicatorStyle

class IndicatorStyleToFadeGroup : (String) -> VisibleState {
    override fun invoke(input: String) =
        VisibleState(IndicatorStyle.valueOf(input) == IndicatorStyle.HIGHLIGHTED_SPACE)
}
