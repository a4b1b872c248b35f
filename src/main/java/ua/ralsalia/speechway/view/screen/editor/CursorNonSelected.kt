/*
 * Wraps a nullable Boolean in an inline value class, giving it a distinct type.
 */
package ua.ralsalia.speechway.view.screen.editor

@JvmInline
value class CursorNonSelected(val value: Boolean?)
