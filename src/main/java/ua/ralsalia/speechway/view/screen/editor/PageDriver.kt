/*
 * Receives a page position together with a fractional scroll offset.
 */
package ua.ralsalia.speechway.view.screen.editor

interface PageDriver {

    fun onPositionOffset(position: Int, offset: Float)

}
