// Stand-in for Anko's setter-style resource helpers (org.jetbrains.anko, not served), written for
// this app. Kept apart from Properties.kt, whose vars compile to the same JVM setter signatures.
package org.jetbrains.anko

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

fun TextView.setTextResource(textResource: Int) = setText(textResource)

fun TextView.setTextColorResource(colorResource: Int) =
    setTextColor(ContextCompat.getColor(context, colorResource))

fun TextView.setHintResource(hintResource: Int) = setHint(hintResource)

/** ImageView's own member of this name takes precedence at call sites; this one does the same. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun ImageView.setImageResource(imageResource: Int) = setImageResource(imageResource)
