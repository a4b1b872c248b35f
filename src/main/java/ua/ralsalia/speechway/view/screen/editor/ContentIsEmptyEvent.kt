/*
 * Stateless editor event with a single shared instance, sent for empty content.
 */
package ua.ralsalia.speechway.view.screen.editor

object ContentIsEmptyEvent : EditorEvent()
