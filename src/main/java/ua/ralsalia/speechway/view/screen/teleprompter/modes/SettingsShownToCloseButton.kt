/*
 * Returns a new ShownState carrying the input's value unchanged.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

class SettingsShownToCloseButton : (ShownState) -> ShownState {
    override fun invoke(input: ShownState) = ShownState(input.value)
}
