/*
 * Extension and helper functions for Android UI: RecyclerView paging with snapping and a stop on
 * touch release at a list edge, drawable tinting, theme color and status bar height lookups,
 * keyboard hiding, EditText text handling, window flags and gradients. The functions share no
 * state and each works only on its receiver or arguments. setTextSafe and setTextWatcher work as a
 * pair: the first clears focus before changing text, and the second installs a condition that
 * checks focus.
 */
package ua.ralsalia.speechway.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.MainThread
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import ua.ralsalia.speechway.R

fun RecyclerView.setupForHorizontalPages() {
    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    PagerSnapHelper().run {
        // The listener is cleared first because attachToRecyclerView throws an
        // IllegalStateException when the list already has a fling listener, for example one left
        // by an earlier snap helper.
        onFlingListener = null
        attachToRecyclerView(this@setupForHorizontalPages)
    }
}

fun ImageView.setIconTint(color: Int) {
    DrawableCompat.setTint(drawable, color)
}

fun View.setBackgroundTintRes(@ColorRes color: Int) {
    DrawableCompat.setTint(background, ContextCompat.getColor(context, color))
}

/**
 * Stops the scroll on touch release when the list can't scroll further horizontally in one of the directions.
 **/
fun RecyclerView.disableBuggyTouchInterception() {
    val listener = object : RecyclerView.OnItemTouchListener {
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // This fires on touch release only when the list is at its left or right edge or can't
            // scroll at all; a release in the middle of the list keeps flinging. Returning false
            // means the gesture is never taken from the children.
            if (e.action == MotionEvent.ACTION_UP
                && (!rv.canScrollHorizontally(-1) || !rv.canScrollHorizontally(1)) // skip if just scrolling through list
            ) {
                rv.stopScroll()
            }
            return false
        }
    }
    addOnItemTouchListener(listener)
}

fun Context?.getStyleColor(@AttrRes attrColor: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Int {
    // When the context or its theme is null, typedValue is returned untouched, so a fresh default
    // instance yields data 0.
    this?.theme?.resolveAttribute(attrColor, typedValue, resolveRefs)
    return typedValue.data
}

fun Activity?.hideKeyboard() {
    this?.currentFocus?.let {
        (this
            ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                )
            .hideSoftInputFromWindow(it.windowToken, 0)
    }
}

@MainThread
fun EditText.setTextSafe(text: String) {
    // Focus is cleared first, so a watcher added by setTextWatcher sees this field unfocused and
    // can tell this change apart from typing.
    clearFocus()
    // The comparison skips setText when the text is unchanged, which avoids resetting the cursor
    // and notifying the text watchers for nothing.
    if (text != this.text.toString()) {
        setText(text)
    }
}

@MainThread
fun EditText.setTextWatcher(watcher: ConditionedAfterTextChangedWatcher) {
    // The condition is true only while this field is the focused view of its activity. The context
    // must be an Activity or null, otherwise the cast throws.
    watcher.condition = { (context as Activity?)?.currentFocus == this }
    addTextChangedListener(watcher)
}

fun EditText.getSelectionYPos(): Float = layout.run {
    val line = getLineForOffset(selectionStart)
    val baseline = getLineBaseline(line)
    // This gives the top of the cursor's line in layout coordinates. Ascent is negative, so a
    // baseline of 40 and an ascent of -30 give 10. The view must already be laid out, so that
    // layout is set.
    baseline + getLineAscent(line)
}.toFloat()


fun RecyclerView.getOffsetOfItemAtPosition(position: Int): Float {
    val layoutManager = layoutManager as LinearLayoutManager
    val selectedItem = layoutManager.findViewByPosition(position)
    // The offset is the top of the item's view relative to the list. The item must currently be
    // laid out, otherwise findViewByPosition returns null and the !! throws.
    return selectedItem!!.top.toFloat()
}

fun getStatusBarHeight(context: Context): Int {
    val resources = context.resources
    // The platform's own dimen is looked up by name; an id of 0 means it was not found, so the
    // app's R.dimen value is used instead.
    val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        context.resources.getDimensionPixelSize(R.dimen.status_bar_height)
    }
}

fun offAnimationChangesForWindowManager(params: WindowManager.LayoutParams): WindowManager.LayoutParams {
    try {
        //Get the value of the hidden "privateFlags" field.
        val privateFlags = params.javaClass.getField("privateFlags")
        // getField reaches only public fields; if the field is absent or can't be set, the catch
        // leaves params as they were.
        val value = privateFlags.get(params) as Int
        //Bitwise addition of the 0x40 private flag to the original privateFlags.
        privateFlags.set(
            params,
            value or 0x40
        )
    } catch (e: Exception) {
        // field not accessible, params stay unchanged
    }
    // The same instance is changed in place and returned, so callers can pass the result straight
    // on.
    return params
}

fun getVerticalGradient(startColor: Int, endColor: Int): GradientDrawable {
    val colors = intArrayOf(startColor, endColor)
    // startColor sits at the top and blends into endColor at the bottom.
    return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
}
