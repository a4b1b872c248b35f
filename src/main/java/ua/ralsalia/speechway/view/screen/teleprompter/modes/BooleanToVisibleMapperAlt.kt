/*
 * Wraps a flag unchanged in VisibleState, so true stays visible; a null input throws
 * NullPointerException.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

internal class BooleanToVisibleMapperAlt : Function<Boolean?, VisibleState> {
    override fun apply(input: Boolean?): VisibleState = VisibleState(input!!)
}
