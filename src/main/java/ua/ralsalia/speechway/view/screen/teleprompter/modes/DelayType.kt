/*
 * Two delay kinds, named by the constants StartingDelay and FlipDelay.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

enum class DelayType {
    StartingDelay, FlipDelay
}
