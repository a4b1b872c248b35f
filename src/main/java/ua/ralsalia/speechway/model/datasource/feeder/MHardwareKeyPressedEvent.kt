/*
 * Hardware press event; data class equality compares key code and device id.
 */
package ua.ralsalia.speechway.model.datasource.feeder

data class MHardwareKeyPressedEvent(
    val keyCode: Int,
    val deviceId: String
) : MKeyEvent()
