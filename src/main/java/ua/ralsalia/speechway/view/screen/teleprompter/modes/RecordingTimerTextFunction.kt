/*
 * Turns an Int duration into display text by formatting it with TimeFormatter's timer format and
 * wrapping the result in TextState.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

import ua.ralsalia.speechway.util.format.TimeFormatter

class RecordingTimerTextFunction : Function<Int, TextState> {
    override fun apply(input: Int): TextState {
        return TextState(TimeFormatter.formatAsTimerDuration(input))
    }

}
