/*
 * Resolves the primary and on-primary colors from the app theme and the on-primary color from the
 * teleprompter theme.
 */
package ua.ralsalia.speechway.util.ui

import android.content.Context

import androidx.annotation.ColorInt

import ua.ralsalia.speechway.R

/**
 * All three colors are resolved once, at construction, and do not follow later theme changes.
 */
class StyleColorsImpl(context: Context) : StyleColors {

    @ColorInt
    override val primaryColor: Int =
        context.getStyleColor(R.attr.colorPrimary, R.style.AppTheme)

    @ColorInt
    override val onPrimaryColor: Int =
        context.getStyleColor(R.attr.colorOnPrimary, R.style.AppTheme)

    /**
     * The same attribute as onPrimaryColor, but read from the teleprompter style, so the two
     * values can differ.
     */
    @ColorInt
    override val teleprompterOnPrimaryColor: Int =
        context.getStyleColor(R.attr.colorOnPrimary, R.style.TeleprompterTheme)

}
