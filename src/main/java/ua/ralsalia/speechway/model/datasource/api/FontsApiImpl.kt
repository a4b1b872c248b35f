/*
 * Fetches a downloadable font from the Google Play services font provider and suspends the caller
 * until the request is answered. suspendCoroutine bridges the callback-based FontsContractCompat
 * request into a coroutine. A failed request resolves to Typeface.DEFAULT, so on failure callers
 * receive a typeface rather than an exception.
 */
package ua.ralsalia.speechway.model.datasource.api

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import ua.ralsalia.speechway.R

class FontsApiImpl(val context: Context) : FontsApi {
    override suspend fun getFont(query: String): Typeface {
        return suspendCoroutine {
            // Each call starts its own thread, and the font callbacks are delivered there rather
            // than on the caller's thread. The thread's looper quits once the request is answered.
            val handler: Handler = HandlerThread("fonts").apply {
                start()
            }.let {
                Handler(it.looper)
            }

            // Authority, package and certificate array identify the provider and let the framework
            // check its signing certificates. The query uses the provider's own query syntax.
            val request: FontRequest = FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                query,
                R.array.com_google_android_gms_fonts_certs
            )

            FontsContractCompat.requestFont(
                context,
                request,
                object : FontsContractCompat.FontRequestCallback() {
                    override fun onTypefaceRetrieved(typeface: Typeface) {
                        it.resume(typeface)
                        handler.looper.quitSafely()
                    }

                    override fun onTypefaceRequestFailed(reason: Int) {
                        // A failure still resumes, with the default typeface, so the coroutine is
                        // not left suspended. The reason is only logged.
                        it.resume(Typeface.DEFAULT)
                        handler.looper.quitSafely()
                        Log.e(
                            "FontUtils.loadFont",
                            "Font ${request.query} failed to load with reason $reason"
                        )
                    }
                },
                handler
            )
        }
    }
}
