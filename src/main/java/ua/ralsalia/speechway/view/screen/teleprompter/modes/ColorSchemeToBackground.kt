/*
 * Maps a color scheme name to its background color resource; valueOf throws for names outside
 * SupportedColorScheme.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import ua.ralsalia.speechway.SupportedColorScheme

class ColorSchemeToBackground : (String) -> BackgroundColorState {
    override fun invoke(input: String) =
        BackgroundColorState(SupportedColorScheme.valueOf(input).backgroundColorRes)
}
