package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

/**
 * Play group is visible whenever the controls are not hidden.
 */
class PlayGroupVisibilityMapper : Function<Boolean, VisibleState> {
    /**
     * For example, hidden = true gives VisibleState(false) and false gives VisibleState(true).
     */
    override fun apply(hidden: Boolean): VisibleState = VisibleState(!hidden)
}
