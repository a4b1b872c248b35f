/*
 * Extension helpers that load a drawable by resource id from a Context, Fragment or View, all
 * routed through the Context version, plus helpers that tint a drawable.
 */
package ua.ralsalia.speechway.util.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View

import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment

fun Context.drawable(@DrawableRes id: Int): Drawable =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        resources.getDrawable(id, null)
    } else {
        @Suppress("DEPRECATION")
        resources.getDrawable(id)
    }

/**
 * Resolves through the host activity, so calling this while the fragment is not attached throws
 * instead of returning a drawable.
 */
fun Fragment.drawable(@DrawableRes id: Int): Drawable =
    activity?.drawable(id) ?: throw IllegalStateException("Drawable not found")

fun View.drawable(@DrawableRes id: Int): Drawable = context.drawable(id)

fun Drawable.tint(color: Int) = DrawableCompat.setTint(this, color)

/**
 * Returns the same instance it tinted, so the call can be chained where a Drawable is expected.
 */
fun Drawable.withTint(color: Int): Drawable = this.apply { tint(color) }
