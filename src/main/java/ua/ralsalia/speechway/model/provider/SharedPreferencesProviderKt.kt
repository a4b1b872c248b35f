/*
 * Names the private preference file; changing it points the app at a different file.
 */
package ua.ralsalia.speechway.model.provider

internal const val SHARED_PREFS_NAME = "appSharedPreferences-1"
