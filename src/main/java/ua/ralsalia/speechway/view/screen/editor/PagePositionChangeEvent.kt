/*
 * Editor event carrying the new page position after a change.
 */
package ua.ralsalia.speechway.view.screen.editor

class PagePositionChangeEvent(val position: Int) : EditorEvent()
