/*
 * Wraps a Boolean flag for an active or inactive mode.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

@JvmInline
value class ActiveState(val value: Boolean)
