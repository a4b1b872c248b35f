/*
 * Event asking the screen to open the teleprompter for one script.
 */
package ua.ralsalia.speechway.view.screen.library

data class OpenTeleprompterEvent(val scriptId: String): LibraryEvent()
