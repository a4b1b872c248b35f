/*
 * Wraps a color resource id for a background color.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.annotation.ColorRes

@JvmInline
value class BackgroundColorState(@ColorRes val value: Int)
