package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

class CloseButtonShownMapper : Function<ShownState, ShownState> {
    /**
     * Copies the shown flag into a new ShownState instance.
     */
    override fun apply(input: ShownState) = ShownState(input.shown)
}
