/*
 * Wraps a temporary device id in its own inline type.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

@JvmInline
value class OpenRemoteDeviceSettings(val tempDeviceId: Int)
