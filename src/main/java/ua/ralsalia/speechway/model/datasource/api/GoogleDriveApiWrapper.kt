/*
 * Contract for reading the user's Google Docs: list them all, then fetch one by driveId as HTML or
 * plain text. newInstance returns the Drive-backed implementation, bound to an auth wrapper.
 */
package ua.ralsalia.speechway.model.datasource.api

import android.content.Context

interface GoogleDriveApiWrapper {

    suspend fun getAllGoogleDocs(): List<GoogleDoc>

    suspend fun getGoogleDocHtmlString(driveId: String): String

    suspend fun getGoogleDocAsPlainText(driveId: String): String

    companion object {
        fun newInstance(context: Context, googleAuthApiWrapper: GoogleAuthApiWrapper): GoogleDriveApiWrapper = GoogleDriveApiWrapperImpl(context, googleAuthApiWrapper)
    }
}
