package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

class DelayGroupVisibilityMapper : Function<Boolean, VisibleState> {
    /**
     * Passes the flag straight through as the delay group's visibility.
     */
    override fun apply(input: Boolean) = VisibleState(input)
}
