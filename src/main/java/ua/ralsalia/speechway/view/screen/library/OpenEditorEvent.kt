/*
 * Event asking the screen to open the editor for one script.
 */
package ua.ralsalia.speechway.view.screen.library

data class OpenEditorEvent(val scriptId: String): LibraryEvent()
