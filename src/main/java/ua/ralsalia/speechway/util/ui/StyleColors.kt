/*
 * Exposes theme colors as resolved ARGB ints, with a default helper that reads one color attribute
 * from a given style. Implementations resolve the colors through that helper, and the companion
 * creates the default one.
 */
package ua.ralsalia.speechway.util.ui

import android.content.Context

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.core.content.res.getColorOrThrow

interface StyleColors {

    @get:ColorInt
    val onPrimaryColor: Int

    @get:ColorInt
    val primaryColor: Int

    @get:ColorInt
    val teleprompterOnPrimaryColor: Int

    /**
     * The attribute array holds only attrColor, so its value is at index 0; getColorOrThrow throws
     * if the style does not define it.
     */
    fun Context.getStyleColor(@AttrRes attrColor: Int, @StyleRes styleRes: Int): Int =
        obtainStyledAttributes(styleRes, intArrayOf(attrColor))
            ?.let {
                val color = it.getColorOrThrow(0)
                // The TypedArray is recycled only after the color has been copied out.
                it.recycle()
                return@let color
            }
            ?: 0

    companion object {

        fun newInstance(context: Context): StyleColors = StyleColorsImpl(context)

    }

}
