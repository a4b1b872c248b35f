/*
 * Highlight span type with a color theme, and MSpan.compare ignores the theme.
 */
package ua.ralsalia.speechway.model

import ua.ralsalia.speechway.HighlightSpanColorTheme

class HighlightSpan(val colorTheme: HighlightSpanColorTheme = HighlightSpanColorTheme.Standard): MSpanType()
