/*
 * Typed wrapper for a content focus flag that the compiler can inline to its Boolean.
 */
package ua.ralsalia.speechway.view.screen.editor

@JvmInline
value class ContentFocused(val value: Boolean)
