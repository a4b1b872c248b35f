/*
 * Lists remote control connection types with icons; only App is free.
 */
package ua.ralsalia.speechway

enum class SupportedRemoteControllerType(
        val iconRes: Int,
        val isPremium: Boolean) {
    Bluetooth(R.drawable.ic_bluetooth_connected, true),
    Usb(R.drawable.ic_usb, true),
    App(R.drawable.ic_smartphone, false)
}
