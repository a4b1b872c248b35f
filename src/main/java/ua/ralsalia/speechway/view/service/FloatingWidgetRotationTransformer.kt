/*
 * Caps the size that a MovableContainer rotation asks for, so the rotated widget fits the current
 * display.
 */
package ua.ralsalia.speechway.view.service

import android.view.WindowManager
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MovableContainer

class FloatingWidgetRotationTransformer(private val windowManager: WindowManager) :
    MovableContainer.RotationTransformer {
    private val windowWidth: Int get() = windowManager.defaultDisplay.width
    private val windowHeight: Int get() = windowManager.defaultDisplay.height

    override fun transform(angle: Float, width: Int, height: Int): Pair<Int, Int> {
        val isVertical = when (angle) {
            0f, 180f -> true
            90f, 270f -> false
            else -> error("")
        }
        // Upright angles cap width by the display width, and sideways angles swap the limits. For
        // example, at 90° on a 1080×1920 display, a width of 2000 becomes 1920 and a height of
        // 1500 becomes 1080.
        return if (isVertical) width.maxLimit(windowWidth) to height.maxLimit(windowHeight)
        else width.maxLimit(windowHeight) to height.maxLimit(windowWidth)
    }
}
