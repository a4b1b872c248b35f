/*
 * Gives true when the TextState's text is not empty, so a single space counts; a null input throws
 * NullPointerException.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

internal class TextNotEmptyMapperAlt : Function<TextState?, Boolean> {
    override fun apply(input: TextState?): Boolean = input!!.value.isNotEmpty()
}
