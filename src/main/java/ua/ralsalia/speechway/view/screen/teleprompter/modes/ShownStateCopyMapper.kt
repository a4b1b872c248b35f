/*
 * Copies a ShownState into a new instance with the same value; a null input throws
 * NullPointerException.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

internal class ShownStateCopyMapper : Function<ShownState?, ShownState> {
    override fun apply(input: ShownState?): ShownState = ShownState(input!!.value)
}
