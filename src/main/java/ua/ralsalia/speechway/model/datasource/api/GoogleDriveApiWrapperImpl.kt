/*
 * Reads Google Docs from Drive using the credential held by GoogleAuthApiWrapper. Every public
 * call builds a fresh Drive service from that credential, so a sign-in that replaces it takes
 * effect on the next call. If the credential is null, the call throws DriveUnauthorizedException
 * before any network request. Listing follows page tokens until all docs are collected, and
 * exports read the file back as a text string. Requests run synchronously inside the suspend
 * functions, so callers choose the dispatcher.
 */
package ua.ralsalia.speechway.model.datasource.api

import android.content.Context
import android.util.Log

import com.ammarptn.gdriverest.DriveServiceHelper
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File

import org.jetbrains.anko.AnkoLogger

import ua.ralsalia.speechway.R

/**
 * The blocking execute calls are made directly in suspend functions; this annotation only silences
 * the warning about that.
 */
@Suppress("BlockingMethodInNonBlockingContext")
class GoogleDriveApiWrapperImpl(val context: Context, val googleAuthApiWrapper: GoogleAuthApiWrapper) : GoogleDriveApiWrapper, AnkoLogger {

    /**
     * Returns null when no account is signed in. The application name sent with requests comes
     * from the app_name string resource.
     */
    private fun getGoogleDriveService(): Drive? {
        val googleAccountCredential = googleAuthApiWrapper.googleAccountCredential
        return if (googleAccountCredential != null)
            Drive.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    JacksonFactory.getDefaultInstance(),
                    googleAccountCredential
            )
                    .setApplicationName(context.getString(R.string.app_name))
                    .build()
        else
            null
    }

    private fun getDriveServiceHelper(): DriveServiceHelper? {
        val googleDriveService = getGoogleDriveService()
        return if (googleDriveService != null) DriveServiceHelper(googleDriveService)
        else null
    }

    override suspend fun getAllGoogleDocs(): List<GoogleDoc> {
        Log.d("L", "getAllGoogleDocs: ${getGoogleDriveService()}")
        val googleDriveService = getGoogleDriveService() ?: throw DriveUnauthorizedException()
        try {
            val docsFile = mutableListOf<File>()
            var pageToken: String? = null
            // Drive returns results one page at a time. The loop repeats the request with each
            // nextPageToken and stops when a response has none; for example, three pages of docs
            // take three requests, and the third returns a null token.
            do {
                // The query keeps only the Google Docs MIME type in the user's Drive space. It
                // asks just for the fields GoogleDoc needs plus the page token.
                val fileList = googleDriveService.files().list()
                        .setQ("mimeType='${DriveServiceHelper.TYPE_GOOGLE_DOCS}'")
                        .setSpaces("drive")
                        .setFields("nextPageToken, files(id, name, modifiedTime)")
                        .setPageToken(pageToken)
                        .execute()
                docsFile.addAll(fileList.files)
                pageToken = fileList.nextPageToken
            } while (pageToken != null)
            // modifiedTime is a DateTime, and its value is in epoch milliseconds.
            return docsFile.map { GoogleDoc(it.id, it.name, it.modifiedTime.value) }.also { Log.d("L", "getAllGoogleDocs: ${it.size}") }
        } catch (e: Exception) {
            // Prints the stack trace and rethrows, so callers still receive the original
            // exception.
            e.printStackTrace()
            throw e
        }
    }


    override suspend fun getGoogleDocHtmlString(driveId: String): String {
        val googleDriveService = getGoogleDriveService() ?: throw DriveUnauthorizedException()
        // Exports the doc as HTML and reads the whole stream into one string. use closes the
        // reader even if reading throws.
        googleDriveService.files().export(driveId, DriveServiceHelper.EXPORT_TYPE_HTML).executeAsInputStream().bufferedReader().use { return it.readText() }
    }

    override suspend fun getGoogleDocAsPlainText(driveId: String): String {
        val googleDriveService = getGoogleDriveService() ?: throw DriveUnauthorizedException()
        // Same steps as the HTML export, but with the plain-text export type.
        googleDriveService.files().export(driveId, DriveServiceHelper.EXPORT_TYPE_PLAIN_TEXT).executeAsInputStream().bufferedReader().use { return it.readText() }
    }
}
