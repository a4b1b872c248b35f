package ua.ralsalia.speechway.view.screen.teleprompter.modes

import ua.ralsalia.speechway.view.screen.teleprompter.TimerSecondsState

/**
 * Text of the main timer: the whole-second count formatted as a timer duration.
 */
internal fun mainTimerText(state: TimerSecondsState): TextState = TimerDurationTextMapper().apply(state)
