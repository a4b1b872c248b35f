// Stand-in for BlurTutorial (com.cleveroad.blur_tutorial, not served), written for this app:
// collects the settings of a tutorial and builds it.
package com.cleveroad.blur_tutorial

import android.graphics.Color
import android.view.ViewGroup
import androidx.annotation.AnimRes
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import com.cleveroad.blur_tutorial.listener.SimpleTutorialListener
import com.cleveroad.blur_tutorial.listener.TutorialListener

class TutorialBuilder {
    private var parent: ViewGroup? = null
    private var overlayColor = Color.argb(160, 0, 0, 0)
    private var listener: TutorialListener = SimpleTutorialListener()
    private var popupLayout = 0
    private var popupAppearAnimation = 0
    private var popupDisappearAnimation = 0
    private var popupCornerRadius = 0f
    private var blurRadius = 0f

    fun withParent(parent: ViewGroup) = apply { this.parent = parent }
    fun withOverlayColor(@ColorInt color: Int) = apply { overlayColor = color }
    fun withListener(listener: TutorialListener) = apply { this.listener = listener }
    fun withPopupLayout(@LayoutRes layout: Int) = apply { popupLayout = layout }
    fun withPopupAppearAnimation(@AnimRes animation: Int) = apply { popupAppearAnimation = animation }
    fun withPopupDisappearAnimation(@AnimRes animation: Int) = apply { popupDisappearAnimation = animation }
    fun withPopupCornerRadius(radius: Float) = apply { popupCornerRadius = radius }
    fun withBlurRadius(radius: Float) = apply { blurRadius = radius }

    fun build(): BlurTutorial = OverlayTutorial(
        checkNotNull(parent) { "withParent() is required" },
        overlayColor, listener, popupLayout, popupAppearAnimation, popupDisappearAnimation,
        popupCornerRadius, blurRadius
    )
}
