/*
 * Thrown to signal that the Google Drive service cannot be used.
 */
package ua.ralsalia.speechway.model.datasource.api

class DriveUnauthorizedException : Throwable("Google drive service unavailable. Probably unauthorized.")
