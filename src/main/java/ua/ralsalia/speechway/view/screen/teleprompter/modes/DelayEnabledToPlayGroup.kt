package ua.ralsalia.speechway.view.screen.teleprompter.modes

/**
 * Play group is visible whenever no delay is running.
 */
class DelayEnabledToPlayGroup : (Boolean) -> VisibleState {
    /**
     * For example, delayEnabled = true gives VisibleState(false) and false gives VisibleState(true).
     */
    override fun invoke(delayEnabled: Boolean): VisibleState = VisibleState(!delayEnabled)
}
