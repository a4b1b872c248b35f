/*
 * Formatting requests from the view model: toggle a span, clear formatting, or offer premium.
 */
package ua.ralsalia.speechway.view.screen.editor

import io.github.mthli.knife.kspans.KnSpan

sealed class FormatEvent {
    class Toggle(val span: KnSpan) : FormatEvent()
    object Clear : FormatEvent()
    object ShowPremium : FormatEvent()
}
