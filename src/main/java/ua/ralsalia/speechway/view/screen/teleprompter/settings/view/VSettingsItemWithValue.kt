/*
 * One settings row: the setting, its display title and an optional formatted value.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.view

import ua.ralsalia.speechway.SupportedTeleprompterSettings

data class VSettingsItemWithValue(
        val type: SupportedTeleprompterSettings,
        val title: String,
        val subTitle: String? = null
)
