/*
 * Three panel states, selected by remoteControllersFlipperState from flag and device list.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.remote

enum class RemoteControllersFlipperState {
    EMPTY,
    DISABLED,
    ENABLED
}
