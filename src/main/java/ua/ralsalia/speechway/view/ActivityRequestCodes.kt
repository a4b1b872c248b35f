/*
 * Distinct integer codes, 100 through 105, held as companion constants so callers use them as
 * compile-time values.
 */
package ua.ralsalia.speechway.view

class ActivityRequestCodes {
    companion object {
        const val DRAW_OVERLAYS_PERMISSION = 100
        const val GOOGLE_SIGN_IN = 101
        const val IMPORT_TEXT_DOCUMENT = 102
        const val IMPORT_GOOGLE_DOCUMENT = 103
        const val CAMERA_MODE_PERMISSIONS = 104
        const val DO_NOT_DISTURB_ACCESS = 105
    }
}
