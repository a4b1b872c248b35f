/*
 * Tracks the horizontal scroll offset to work out which page sits nearest the start and reports
 * each change of page through the callback; reInit resets the start page.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import kotlin.math.floor

class HorizontalPageChangeScrollListener(initPosition: Int = 0, private val pageChangedCallback: (Int) -> Unit)
    : RecyclerView.OnScrollListener(), AnkoLogger {
    private var scrollX = 0
    private var midPos: Int = initPosition
    private var inited = false

    fun reInit(position: Int) {
        midPos = position
        scrollX = 0
        inited = false
        info { "reInit: $position" }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val itemWidth = recyclerView.getChildAt(0)?.width

        if (!inited) {
            // Seeded once, from the start page times the first child's width.
            scrollX = if (midPos == 0) 0 else midPos * itemWidth!!
            inited = true
        }

        scrollX += dx
        itemWidth?.let {
            // Adding half a width rounds to the nearest page: with width 300 and offset 460, (460
            // + 150) / 300 = 2.03 gives page 2, and negative results clamp to 0.
            val newPosFloat = (scrollX + it / 2f) / it
            var newPos = floor(newPosFloat).toInt()
            if (newPos < 0) newPos = 0
            if (midPos != newPos) {
                pageChangedCallback.invoke(newPos)
            }

            midPos = newPos
        }
    }
}
