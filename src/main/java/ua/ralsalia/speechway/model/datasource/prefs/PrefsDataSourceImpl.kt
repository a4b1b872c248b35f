package ua.ralsalia.speechway.model.datasource.prefs

/**
 * This class is just a sum of both DefaultPrefs and PrivatePrefs, not meaningful things here
 */
class PrefsDataSourceImpl(
    private val defaultPrefs: DefaultPrefs,
    private val privatePrefs: PrivatePrefs
) : PrefsDataSource, DefaultPrefs by defaultPrefs, PrivatePrefs by privatePrefs
