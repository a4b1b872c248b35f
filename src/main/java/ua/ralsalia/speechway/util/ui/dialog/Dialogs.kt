/*
 * Holds only an empty companion object, to which extension functions can attach.
 */
package ua.ralsalia.speechway.util.ui.dialog

class Dialogs {
    companion object
}
