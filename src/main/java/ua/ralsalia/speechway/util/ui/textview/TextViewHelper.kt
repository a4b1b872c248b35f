/*
 * Extension properties on TextView read or replace one side's compound drawable while keeping the
 * other three: each setter reads the current drawables and writes all four back through one call.
 * On API 17 and above the relative slots are used, so start and end follow layout direction; older
 * versions use left and right. Each write resizes the drawables to their intrinsic bounds.
 */
package ua.ralsalia.speechway.util.ui.textview

import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.TextView

var TextView.drawableStart: Drawable?
    get() = drawables[0]
    set(value) {
        setDrawables(value, drawableTop, drawableEnd, drawableBottom)
    }

var TextView.drawableTop: Drawable?
    get() = drawables[1]
    set(value) {
        setDrawables(drawableStart, value, drawableEnd, drawableBottom)
    }

var TextView.drawableEnd: Drawable?
    get() = drawables[2]
    set(value) {
        setDrawables(drawableStart, drawableTop, value, drawableBottom)
    }

var TextView.drawableBottom: Drawable?
    get() = drawables[3]
    set(value) {
        setDrawables(drawableStart, drawableTop, drawableEnd, value)
    }

fun TextView.clearDrawables() {
    setDrawables(null, null, null, null)
}

/**
 * The array is ordered start, top, end, bottom, which is why the getters index 0 to 3.
 */
private val TextView.drawables: Array<Drawable?>
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        compoundDrawablesRelative
    } else {
        compoundDrawables
    }

private fun TextView.setDrawables(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    } else {
        setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom)
    }
}

/**
 * Font metric top is negative and bottom positive, so their difference is the font's full vertical
 * extent.
 */
fun TextView.getTextLineHeight(): Float = paint.fontMetrics.bottom - paint.fontMetrics.top
