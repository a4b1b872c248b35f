/*
 * Wraps the flag unchanged, so false gives VisibleState(false).
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

class TimerVisibilityToMain : (Boolean) -> VisibleState {
    override fun invoke(input: Boolean) = VisibleState(input)
}
