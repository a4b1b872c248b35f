/*
 * Maps a flag to a VisibleState with the opposite value, so true gives invisible; a null input
 * throws NullPointerException.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

internal class BooleanInverseToVisibleMapper : Function<Boolean?, VisibleState> {
    override fun apply(input: Boolean?): VisibleState = VisibleState(!input!!)
}
