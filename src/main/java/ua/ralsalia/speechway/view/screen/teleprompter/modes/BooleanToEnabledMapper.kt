/*
 * Wraps a flag unchanged in EnabledState; a null input throws NullPointerException instead of
 * falling back to a default.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

internal class BooleanToEnabledMapper : Function<Boolean?, EnabledState> {
    override fun apply(input: Boolean?): EnabledState = EnabledState(input!!)
}
