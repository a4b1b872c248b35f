// Stand-in for BlurTutorial (com.cleveroad.blur_tutorial, not served), written for this app:
// the tutorial TutorialBuilder builds. An overlay over the parent is tinted with the overlay
// colour except over the current state's view; the other children of the parent that do not
// hold that view are blurred (API 31+). The popup is placed below the view, or above it when
// there is no room below.
package com.cleveroad.blur_tutorial

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.cleveroad.blur_tutorial.listener.TutorialListener
import com.cleveroad.blur_tutorial.state.tutorial.TutorialState

internal class OverlayTutorial(
    private val parent: ViewGroup,
    private val overlayColor: Int,
    private val listener: TutorialListener,
    private val popupLayout: Int,
    private val popupAppearAnimation: Int,
    private val popupDisappearAnimation: Int,
    private val popupCornerRadius: Float,
    private val blurRadius: Float
) : BlurTutorial {

    private val states = mutableListOf<TutorialState>()
    private var index = -1
    private var overlay: Overlay? = null
    private val blurred = mutableListOf<View>()

    override fun addAllStates(states: List<TutorialState>) {
        this.states.addAll(states)
    }

    override fun clearStates() {
        states.clear()
    }

    override fun start() {
        if (states.isEmpty()) return
        removeOverlay(animate = false)
        val overlay = Overlay(parent.context)
        this.overlay = overlay
        parent.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        index = 0
        enter(states[0])
    }

    override fun next() {
        val overlay = overlay ?: return
        overlay.popup?.let { popup ->
            animate(popup, popupDisappearAnimation)
            overlay.removeView(popup)
        }
        overlay.popup = null
        index++
        val state = states.getOrNull(index)
        if (state != null) {
            enter(state)
        } else {
            removeOverlay(animate = true)
        }
    }

    override fun onDestroy() {
        removeOverlay(animate = false)
    }

    private fun enter(state: TutorialState) {
        val overlay = overlay ?: return
        val target = state.targetView()
        val popup = LayoutInflater.from(parent.context).inflate(popupLayout, overlay, false)
        if (popupCornerRadius > 0f) {
            popup.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) =
                    outline.setRoundRect(0, 0, view.width, view.height, popupCornerRadius)
            }
            popup.clipToOutline = true
        }
        listener.onPopupViewInflated(state, popup)
        overlay.target = target
        overlay.popup = popup
        overlay.addView(popup)
        animate(popup, popupAppearAnimation)
        blurAround(target)
    }

    private fun animate(view: View, animation: Int) {
        if (animation != 0) view.startAnimation(AnimationUtils.loadAnimation(view.context, animation))
    }

    /** Blurs the parent's children that do not hold [target] (RenderEffect needs API 31). */
    private fun blurAround(target: View?) {
        unblur()
        if (blurRadius <= 0f || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child === overlay || (target != null && holds(child, target))) continue
            child.setRenderEffect(RenderEffect.createBlurEffect(blurRadius, blurRadius, Shader.TileMode.CLAMP))
            blurred.add(child)
        }
    }

    private fun unblur() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) blurred.forEach { it.setRenderEffect(null) }
        blurred.clear()
    }

    private fun holds(view: View, target: View): Boolean {
        var current: View? = target
        while (current != null) {
            if (current === view) return true
            current = current.parent as? View
        }
        return false
    }

    private fun removeOverlay(animate: Boolean) {
        unblur()
        val overlay = overlay ?: return
        if (animate) animate(overlay, popupDisappearAnimation)
        parent.removeView(overlay)
        this.overlay = null
        index = -1
    }

    /** Tints everything but the target's bounds and lays the popup out beside the target. */
    @SuppressLint("ViewConstructor")
    private inner class Overlay(context: Context) : FrameLayout(context) {
        var target: View? = null
        var popup: View? = null
        private val hole = RectF()
        private val path = Path()

        init {
            setWillNotDraw(false)
            // Keeps touches from the views below; the popup's own views still get theirs.
            isClickable = true
            translationZ = 10000f
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            hole.setEmpty()
            target?.takeIf { it.isAttachedToWindow && it.width > 0 }?.let {
                val own = IntArray(2).also { location -> getLocationInWindow(location) }
                val its = IntArray(2).also { location -> it.getLocationInWindow(location) }
                hole.set(
                    (its[0] - own[0]).toFloat(), (its[1] - own[1]).toFloat(),
                    (its[0] - own[0] + it.width).toFloat(), (its[1] - own[1] + it.height).toFloat()
                )
            }
            val popup = popup ?: return
            val w = popup.measuredWidth
            val h = popup.measuredHeight
            val x = if (hole.isEmpty) (width - w) / 2 else (hole.centerX() - w / 2f).toInt()
            val popupLeft = x.coerceIn(0, maxOf(0, width - w))
            val popupTop = when {
                hole.isEmpty -> (height - h) / 2
                hole.bottom + h <= height -> hole.bottom.toInt()
                hole.top - h >= 0 -> (hole.top - h).toInt()
                else -> maxOf(0, height - h)
            }
            popup.layout(popupLeft, popupTop, popupLeft + w, popupTop + h)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.save()
            if (!hole.isEmpty) {
                path.reset()
                path.addRoundRect(hole, popupCornerRadius, popupCornerRadius, Path.Direction.CW)
                canvas.clipOutPath(path)
            }
            canvas.drawColor(overlayColor)
            canvas.restore()
        }
    }
}
