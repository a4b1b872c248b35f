/*
 * Maps each teleprompter mode to a fixed Int code and back, so a mode can be stored or passed as a
 * number and restored later.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

enum class TeleprompterMode {
    CLASSIC,
    CAMERA,
    WIDGET;

    companion object {
        const val CODE_CLASSIC = 0
        const val CODE_CAMERA = 1
        const val CODE_WIDGET = 2

        fun getCode(mode: TeleprompterMode) = when (mode) {
            CLASSIC -> CODE_CLASSIC
            CAMERA -> CODE_CAMERA
            WIDGET -> CODE_WIDGET
        }

        /**
         * Any code outside 0 to 2 throws IllegalStateException instead of falling back to a
         * default mode.
         */
        fun fromCode(code: Int) = when (code) {
            CODE_CLASSIC -> CLASSIC
            CODE_CAMERA -> CAMERA
            CODE_WIDGET -> WIDGET
            else -> error("Unknown mode code: $code")
        }
    }
}
