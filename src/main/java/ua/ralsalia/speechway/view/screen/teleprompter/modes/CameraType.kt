/*
 * Maps the two camera facings to integer codes and back, so a camera choice can be stored as an
 * Int and restored later.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

enum class CameraType {
    FRONT,
    BACK;

    companion object {
        const val CODE_FRONT = 0
        const val CODE_BACK = 1

        /**
         * Codes other than 0 and 1 throw IllegalStateException through error().
         */
        fun fromCode(code: Int): CameraType {
            return when (code) {
                CODE_FRONT -> FRONT
                CODE_BACK -> BACK
                else -> error("Unknown code: $code")
            }
        }

        fun getCode(type: CameraType): Int {
            return when (type) {
                FRONT -> CODE_FRONT
                BACK -> CODE_BACK
            }
        }
    }
}
