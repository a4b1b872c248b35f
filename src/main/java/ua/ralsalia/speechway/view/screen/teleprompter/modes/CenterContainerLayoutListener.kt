package ua.ralsalia.speechway.view.screen.teleprompter.modes

import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import ua.ralsalia.speechway.util.ui.activity.DisplayMetrics
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MovableContainer

/**
 * Once the view is measured, centers the movable container horizontally on the screen.
 */
class CenterContainerLayoutListener(private val movableContainer: View, private val cameraModeFragment: CameraModeFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Layout passes may run before measuring. This waits for a non-zero size, then removes
        // itself so centering happens only once.
        if (movableContainer.measuredWidth > 0 && movableContainer.measuredHeight > 0) {
            movableContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val container = movableContainer as MovableContainer
            val params = container.layoutParams as ConstraintLayout.LayoutParams
            val width = DisplayMetrics.getWidth(cameraModeFragment.requireContext())
            // For example, a 1080 px screen and 400 px width give a margin of 540 - 200 = 340.
            params.marginStart = width / 2 - container.measuredWidth / 2
            container.layoutParams = params
        }
    }
}
