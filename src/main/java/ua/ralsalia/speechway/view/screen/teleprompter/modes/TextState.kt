/*
 * Gives a String its own inline value-class type, distinct from plain String.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

@JvmInline
value class TextState(val value: String)
