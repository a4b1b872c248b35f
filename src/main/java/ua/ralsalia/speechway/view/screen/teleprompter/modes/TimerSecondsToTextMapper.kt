package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function
import ua.ralsalia.speechway.util.format.TimeFormatter
import ua.ralsalia.speechway.view.screen.teleprompter.TimerSecondsState

internal class TimerSecondsToTextMapper : Function<TimerSecondsState?, TextState> {
    /**
     * Formats the seconds value for display through TimeFormatter; a null state throws.
     */
    override fun apply(input: TimerSecondsState?): TextState =
        TextState(TimeFormatter.formatAsTimerDuration(input!!.value))
}
