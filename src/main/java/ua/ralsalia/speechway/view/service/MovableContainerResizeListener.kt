/*
 * Stretches the overlay window during a MovableContainer resize so the content has room to grow,
 * then shrinks the window back to fit the content. onResizeStarted pins the container to the
 * wrapper sides that stay fixed for the current content rotation. It then moves the window origin
 * and widens the window to reach the display edges in the growth direction. onResizeEnded derives
 * the window's position and size from the new content size and restores the container's top-start
 * anchoring. startX and startY carry the window position from the start call to the end call, so
 * the two calls must come in pairs.
 */
package ua.ralsalia.speechway.view.service

import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MovableContainer

internal class MovableContainerResizeListener(
    val windowManager: WindowManager,
    private val wrapper: ConstraintLayout,
    val container: MovableContainer
) : MovableContainer.OnResizeListener {
    /**
     * Window position when the resize began. onResizeEnded restores it for the rotations whose
     * fixed side is the top or start.
     */
    var startX = 0
    var startY = 0

    private val windowWidth: Int get() = windowManager.defaultDisplay.width
    private val windowHeight: Int get() = windowManager.defaultDisplay.height
    /**
     * Each access reads the wrapper's current params object. The apply blocks below change that
     * object in place, and updateViewLayout then pushes the changes to the window.
     */
    val lp get() = wrapper.layoutParams as WindowManager.LayoutParams


    override fun onResizeStarted() {
        // Returns 0 (parent) when the content rotation is one of the given angles, -1 (unset) otherwise
        fun matchRotation(vararg rotations: Int): Int {
            rotations.forEach { if (container.contentRotation == it) return ConstraintLayout.LayoutParams.PARENT_ID }
            return ConstraintLayout.LayoutParams.UNSET
        }

        container.apply {
            // Pins the container to the sides that stay fixed while the content grows. At 0° it
            // pins top and start, so the content grows right and down. At 180° it pins end and
            // bottom, so the content grows left and up.
            this.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToTop = matchRotation(0, 90)
                startToStart = matchRotation(0, 270)
                endToEnd = matchRotation(90, 180)
                bottomToBottom = matchRotation(180, 270)
            }
        }

        startX = lp.x
        startY = lp.y
        // Copies are taken before lp.x and lp.y are changed, because the width and height below
        // depend on the original position.
        val x = lp.x
        val y = lp.y

        lp.apply {
            this.x = when (container.contentRotation) {
                0 -> lp.x
                90, 180 -> 0
                270 -> lp.x
                else -> error("")
            }
        }
        lp.apply {
            this.y = when (container.contentRotation) {
                0, 90 -> lp.y
                180, 270 -> 0
                else -> error("")
            }
        }
        lp.apply {
            this.width = when (container.contentRotation) {
                0 -> (windowWidth - x)
                // The window's right edge stays where the content's right side was. For example,
                // with x = 200 and contentHeight = 300, the window moves to x = 0 and gets width
                // 500.
                90 -> container.contentHeight + x
                180 -> container.contentWidth + x
                270 -> windowWidth - x
                else -> error("")
            }
        }
        lp.apply {
            this.height = when (container.contentRotation) {
                0, 90 -> windowHeight - y
                180 -> container.contentHeight + y
                270 -> container.contentWidth + y
                else -> error("")
            }
        }
        windowManager.updateViewLayout(wrapper, lp)
    }

    override fun onResizeEnded() {
        lp.apply {
            this.x = when (container.contentRotation) {
                // Keeps the right edge fixed. With width 500 and a new contentHeight of 400, x
                // becomes 100.
                90 -> lp.width - container.contentHeight
                180 -> lp.width - container.contentWidth
                else -> startX
            }
        }
        lp.apply {
            this.y = when (container.contentRotation) {
                // Keeps the bottom edge fixed. With height 700 and a new contentHeight of 250, y
                // becomes 450.
                180 -> lp.height - container.contentHeight
                270 -> lp.height - container.contentWidth
                else -> startY
            }
        }
        lp.apply {
            this.width = when (container.contentRotation) {
                0 -> container.contentWidth
                90 -> container.contentHeight
                180 -> container.contentWidth
                270 -> container.contentHeight
                else -> error("")
            }
        }
        lp.apply {
            this.height = when (container.contentRotation) {
                0 -> container.contentHeight
                90 -> container.contentWidth
                180 -> container.contentHeight
                270 -> container.contentWidth
                else -> error("")
            }
        }
        windowManager.updateViewLayout(wrapper, lp)
        container.apply {
            // Back to the top-start anchoring the container has outside a resize.
            this.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            }
        }
    }
}
