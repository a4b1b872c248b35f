/*
 * Carries a single DelayType as an inline value class, so it holds no other state.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import ua.ralsalia.speechway.view.screen.teleprompter.modes.DelayType

@JvmInline
value class DelayFinishedEvent(val delayType: DelayType)
