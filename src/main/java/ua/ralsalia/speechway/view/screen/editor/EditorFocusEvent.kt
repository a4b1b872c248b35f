/*
 * An editor event that carries a single inFocus flag.
 */
package ua.ralsalia.speechway.view.screen.editor

data class EditorFocusEvent(val inFocus: Boolean) : EditorEvent()
