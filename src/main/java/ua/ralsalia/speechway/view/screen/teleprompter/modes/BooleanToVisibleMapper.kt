/*
 * Wraps a flag unchanged in VisibleState; a null input throws NullPointerException instead of
 * falling back to a default.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

internal class BooleanToVisibleMapper : Function<Boolean?, VisibleState> {
    override fun apply(input: Boolean?): VisibleState = VisibleState(input!!)
}
