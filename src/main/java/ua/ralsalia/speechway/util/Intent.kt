/*
 * Builds intents for notification policy settings, email feedback, web links, document picking and
 * an app store testing page, and checks whether the settings screen exists. Each property getter
 * creates a fresh Intent on every read.
 */
package ua.ralsalia.speechway.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi

inline val notificationPolicyAccessSettingIntent: Intent
@RequiresApi(Build.VERSION_CODES.M) get() = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)

fun Context?.isNotificationPolicyAccessSettingActivityExistOnDevice(): Boolean {
    // The settings action exists only from API 23 (M), so older versions and a null context give
    // false without querying the package manager.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this != null) {
        this.isCallable(notificationPolicyAccessSettingIntent)
    } else false
}

/**
 * SENDTO with a mailto URI limits the handlers to email apps.
 */
inline val feedbackEmailIntent: Intent get() = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
        "mailto", "support@helpdesk.example", null))

fun getWebsiteIntent(link: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))

val documentProviderIntent: Intent get() {
    val mimeTypes = arrayOf(
            "text/plain",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            // microsoft documents
            "application/msword"
    )
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.type = "*/*"
    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
    return intent
}

inline val gDocDocumentProviderIntent: Intent
    get() {
        val gDocMimeType = "application/vnd.google-apps.document"
        val gDocIntent = Intent(Intent.ACTION_GET_CONTENT)
        gDocIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        gDocIntent.type = gDocMimeType
        // Setting the Google Docs type both as type and as the only extra restricts the picker to
        // that type.
        gDocIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(gDocMimeType))

        return gDocIntent
    }

inline val remoteAppMarketIntent: Intent
    /**
     * Opens the store testing page for the remote companion app in whatever app handles the link.
     */
    inline get() = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/apps/testing/ua.ralsalia.speechway.remote"))
