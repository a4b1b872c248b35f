/*
 * Pairs a background color resource with the opacity to draw it at.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import androidx.annotation.ColorRes

data class WidgetBackgroundState(@ColorRes val colorRes: Int, val opacity: Float)
