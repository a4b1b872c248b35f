/*
 * Holds a background color resource id and an opacity value as one immutable state.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import androidx.annotation.ColorRes

data class BackgroundState(@ColorRes val backgroundColorRes: Int, val opacity: Int)
