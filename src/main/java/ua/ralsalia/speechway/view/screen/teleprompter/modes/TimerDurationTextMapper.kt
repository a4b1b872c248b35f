/*
 * Formats a timer seconds value as duration text through TimeFormatter and wraps it in a
 * TextState.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

import ua.ralsalia.speechway.util.format.TimeFormatter
import ua.ralsalia.speechway.view.screen.teleprompter.TimerSecondsState

class TimerDurationTextMapper : Function<TimerSecondsState, TextState> {
    override fun apply(input: TimerSecondsState) =
        TextState(TimeFormatter.formatAsTimerDuration(input.value))
}
