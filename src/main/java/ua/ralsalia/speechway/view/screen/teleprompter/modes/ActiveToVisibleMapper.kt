/*
 * Maps an ActiveState to a VisibleState with the same value; a null input throws
 * NullPointerException.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

internal class ActiveToVisibleMapper : Function<ActiveState?, VisibleState> {
    override fun apply(input: ActiveState?): VisibleState = VisibleState(input!!.value)
}
