/*
 * Wraps a flag unchanged in ShownState; a null input throws NullPointerException.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

internal class BooleanToShownMapper : Function<Boolean?, ShownState> {
    override fun apply(input: Boolean?): ShownState = ShownState(input!!)
}
