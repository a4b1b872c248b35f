/*
 * Wraps the flag unchanged in a VisibleState, so true gives VisibleState(true).
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

class DelayEnabledToDelayGroup : (Boolean) -> VisibleState {
    override fun invoke(input: Boolean) = VisibleState(input)
}
