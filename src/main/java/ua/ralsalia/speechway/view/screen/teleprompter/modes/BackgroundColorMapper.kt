package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.arch.core.util.Function

import ua.ralsalia.speechway.SupportedColorScheme

class BackgroundColorMapper : Function<String, BackgroundColorState> {
    /**
     * Maps the scheme name to its background color resource; an unknown name throws.
     */
    override fun apply(input: String) =
        BackgroundColorState(SupportedColorScheme.valueOf(input).backgroundColorRes)
}
