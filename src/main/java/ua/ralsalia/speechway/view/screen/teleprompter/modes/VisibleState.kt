/*
 * Gives a Boolean its own inline value-class type, distinct from plain Boolean.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

@JvmInline
value class VisibleState(val value: Boolean)
