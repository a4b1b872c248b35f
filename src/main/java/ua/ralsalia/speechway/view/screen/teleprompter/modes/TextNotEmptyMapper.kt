/*
 * Gives true when the text has at least one character, whitespace included; a null input throws.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

internal class TextNotEmptyMapper : Function<TextState?, Boolean> {
    override fun apply(input: TextState?): Boolean = input!!.value.isNotEmpty()
}
