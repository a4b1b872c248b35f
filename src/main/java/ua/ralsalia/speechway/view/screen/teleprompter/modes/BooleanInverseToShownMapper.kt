/*
 * Maps a flag to a ShownState with the opposite value, so true gives not shown; a null input
 * throws NullPointerException.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

internal class BooleanInverseToShownMapper : Function<Boolean?, ShownState> {
    override fun apply(input: Boolean?): ShownState = ShownState(!input!!)
}
