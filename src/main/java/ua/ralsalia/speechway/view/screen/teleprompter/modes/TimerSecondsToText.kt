/*
 * Formats the timer's seconds as display text through TimeFormatter.formatAsTimerDuration and
 * wraps the result in a TextState; a null input throws NullPointerException.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import ua.ralsalia.speechway.util.format.TimeFormatter
import ua.ralsalia.speechway.view.screen.teleprompter.TimerSecondsState

internal class TimerSecondsToText : (TimerSecondsState?) -> TextState {
    override fun invoke(input: TimerSecondsState?): TextState =
        TextState(TimeFormatter.formatAsTimerDuration(input!!.value))
}
