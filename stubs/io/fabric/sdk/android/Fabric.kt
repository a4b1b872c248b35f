// Stand-in for Fabric (io.fabric.sdk.android, not served), written for this app. Nothing is sent
// anywhere: with() starts the single Fabric instance once, so code and tests can see whether crash
// reporting was started.
package io.fabric.sdk.android

import android.content.Context

/** A component that Fabric starts, such as Crashlytics. */
abstract class Kit

class Fabric private constructor() {

    companion object {
        @Volatile
        private var singleton: Fabric? = null

        /**
         * Starts Fabric on the first call; later calls return that same instance and leave it as
         * it is.
         */
        @JvmStatic
        fun with(context: Context?, vararg kits: Kit): Fabric {
            requireNotNull(context) { "Context must not be null." }
            return singleton ?: synchronized(this) {
                singleton ?: Fabric().also { singleton = it }
            }
        }

        @JvmStatic
        fun isInitialized(): Boolean = singleton != null
    }
}
