/*
 * Pairs a plain Int event code, with the four companion constants as its named values, with a page
 * id.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

class MarqueePageEvent(
    val eventCode: Int,
    val pageId: String,
) {
    companion object {
        const val NEXT_CUE_POINT_CODE = 0
        const val PREV_CUE_POINT_CODE = 1
        const val START_POINT_CODE = 2
        const val POSITION_REQUEST_CODE = 3
    }
}
