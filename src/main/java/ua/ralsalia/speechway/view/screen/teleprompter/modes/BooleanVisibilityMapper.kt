package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

class BooleanVisibilityMapper : Function<Boolean, VisibleState> {
    /**
     * Passes the flag straight through as the visibility state.
     */
    override fun apply(input: Boolean) = VisibleState(input)
}
