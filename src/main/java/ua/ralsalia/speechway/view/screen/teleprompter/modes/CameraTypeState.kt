/*
 * Wraps a CameraType to give the selected camera its own type.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

@JvmInline
value class CameraTypeState(val value: CameraType)
