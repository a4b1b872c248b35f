/*
 * Turns each scroll event into a direction: a positive dy reports true, a negative one false, and
 * a zero dy reports nothing.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import androidx.recyclerview.widget.RecyclerView

abstract class OnVerticalMoveScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when {
            dy > 0 -> onVerticalMove(true)
            dy < 0 -> onVerticalMove(false)
        }
    }

    abstract fun onVerticalMove(isMoveUp: Boolean)
}
