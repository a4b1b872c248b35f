/*
 * Editor event that asks to navigate back; it carries no data.
 */
package ua.ralsalia.speechway.view.screen.editor

object NavigateBackEvent : EditorEvent()
