// Stand-in for Anko's logging (org.jetbrains.anko, not served), written for this app: AnkoLogger
// with its class-name tag and info(), on top of android.util.Log.
package org.jetbrains.anko

import android.util.Log

interface AnkoLogger {
    /**
     * The simple name of the implementing class, cut to the 23 characters that Log accepts as a
     * tag on older platforms.
     */
    val loggerTag: String
        get() = javaClass.simpleName.take(23)
}

fun AnkoLogger.info(message: Any?, thr: Throwable? = null) {
    val tag = loggerTag
    if (Log.isLoggable(tag, Log.INFO)) Log.i(tag, message.toString(), thr)
}

/** The message is built only if INFO is loggable for this tag. */
inline fun AnkoLogger.info(message: () -> Any?) {
    val tag = loggerTag
    if (Log.isLoggable(tag, Log.INFO)) Log.i(tag, message().toString())
}
