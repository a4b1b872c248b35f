/*
 * Copies a VisibleState into a new instance with the same value; a null input throws
 * NullPointerException.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

internal class VisibleStateCopyMapper : Function<VisibleState?, VisibleState> {
    override fun apply(input: VisibleState?): VisibleState = VisibleState(input!!.value)
}
