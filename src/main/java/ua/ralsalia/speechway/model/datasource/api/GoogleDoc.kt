/*
 * One listed Google Doc: its Drive file id, its title, and its modification time in epoch
 * milliseconds.
 */
package ua.ralsalia.speechway.model.datasource.api

data class GoogleDoc(val driveId: String, val name: String, val modifiedTime: Long)
