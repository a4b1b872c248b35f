/*
 * Maps a context's current resource orientation to an Anko Orientation, returning portrait for any
 * value other than landscape, including an undefined orientation.
 */
package ua.ralsalia.speechway.util.ui.activity

import android.content.Context
import org.jetbrains.anko.Orientation

class Configuration {
    companion object {
        fun getCurrentOrientation(context: Context): Orientation {
            val configuration = context.resources.configuration
            return when (configuration.orientation) {
                android.content.res.Configuration.ORIENTATION_PORTRAIT -> Orientation.PORTRAIT
                android.content.res.Configuration.ORIENTATION_LANDSCAPE -> Orientation.LANDSCAPE
                else -> Orientation.PORTRAIT
            }
        }
    }

}
