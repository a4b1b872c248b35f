package ua.ralsalia.speechway.util.ui.activity

import android.content.Context

class DisplayMetrics {
    companion object {
        /**
         * The width of the display in pixels, in the current orientation.
         */
        fun getWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

        /**
         * The height of the display in pixels, in the current orientation.
         */
        fun getHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
    }
}
