package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

// Re-wraps the state so that a new value is emitted
class MarqueeResizeButtonVisibleStateMap : Function<VisibleState, VisibleState> {

    override fun apply(input: VisibleState): VisibleState {
        // Copies only the value field into a new instance.
        return VisibleState(input.value)
    }
}
