/*
 * Callback through which the editor asks to delete a cue point by id.
 */
package ua.ralsalia.speechway.view.screen.editor

interface CuePointCallback {
	fun onCuePointDeleteRequest(id: String)
}
