/*
 * Read-only view data for a connected remote controller, with configured and premium flags.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import ua.ralsalia.speechway.SupportedRemoteControllerType

data class VConnectedDevice(
    val tempId: Int,
    val id: String,
    val name: String,
    val isConfigured: Boolean,
    val remoteControllerType: SupportedRemoteControllerType,
    val isPremium: Boolean
)
