/*
 * Listener told when a page gains focus with its driver, or loses focus.
 */
package ua.ralsalia.speechway.view.screen.editor

interface OnPageFocusedListener {

    fun onPageFocused(driver: PageDriver)
    fun onFocusLost()

}
