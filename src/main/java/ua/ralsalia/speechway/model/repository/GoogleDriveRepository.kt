/*
 * Declares suspend access to the account's Google Docs and a factory that hides the
 * implementation.
 */
package ua.ralsalia.speechway.model.repository

import ua.ralsalia.speechway.model.datasource.api.GoogleDoc
import ua.ralsalia.speechway.model.datasource.api.GoogleDriveApiWrapper

/**
 * The signed-in account's Google Docs.
 */
interface GoogleDriveRepository {
    suspend fun getAllGoogleDocs(): List<GoogleDoc>

    suspend fun getGoogleDocAsPlainText(driveId: String): String

    companion object {
        /**
         * Callers get the interface, built over the given wrapper.
         */
        fun newInstance(apiWrapper: GoogleDriveApiWrapper): GoogleDriveRepository = GoogleDriveRepositoryImpl(apiWrapper)
    }
}
