/*
 * Wraps a seconds count so that timer state has its own type.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

@JvmInline
value class TimerSecondsState(val value: Int)
