package ua.ralsalia.speechway.view.service

import android.view.WindowManager

/**
 * Caps the value at max. For example, 5.maxLimit(3) is 3 and 2.maxLimit(3) is 2.
 */
fun Int.maxLimit(max: Int) = takeIf { it <= max } ?: max
val WindowManager.windowWidth: Int get() = defaultDisplay.width
val WindowManager.windowHeight: Int get() = defaultDisplay.height
/**
 * Throws for any angle other than 0, 90, 180 or 270.
 */
fun isVerticalRotation(rotation: Int) = when (rotation) {
    0, 180 -> true
    90, 270 -> false
    else -> error("")
}
