/*
 * Editor event requesting the teleprompter for the script with scriptId.
 */
package ua.ralsalia.speechway.view.screen.editor

class OpenTeleprompterEvent(val scriptId: String) : EditorEvent()
