/*
 * Forwards both calls unchanged to GoogleDriveApiWrapper with no caching or error handling, so its
 * results and exceptions reach callers directly.
 */
package ua.ralsalia.speechway.model.repository

import ua.ralsalia.speechway.model.datasource.api.GoogleDoc
import ua.ralsalia.speechway.model.datasource.api.GoogleDriveApiWrapper

class GoogleDriveRepositoryImpl(private val apiWrapper: GoogleDriveApiWrapper) : GoogleDriveRepository {

    override suspend fun getAllGoogleDocs(): List<GoogleDoc> = apiWrapper.getAllGoogleDocs()

    override suspend fun getGoogleDocAsPlainText(driveId: String): String = apiWrapper.getGoogleDocAsPlainText(driveId)
}
