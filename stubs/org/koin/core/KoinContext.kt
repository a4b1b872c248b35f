// Stand-in for Koin 1.0 (not served): the running container, written for this app.
package org.koin.core

import android.content.Context
import org.koin.core.instance.InstanceRegistry

/** One started container: the Android context it was started with and the registry of its definitions. */
class KoinContext(val androidContext: Context) {

    val instanceRegistry = InstanceRegistry()

    companion object {
        /** The container of the last startKoin call; a new start replaces it. */
        @Volatile
        var current: KoinContext? = null
            internal set

        fun get(): KoinContext = checkNotNull(current) { "Koin has not been started: call startKoin first" }
    }
}
