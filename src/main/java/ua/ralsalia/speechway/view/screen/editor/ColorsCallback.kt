/*
 * Receives the highlight theme the user tapped in the colors list.
 */
package ua.ralsalia.speechway.view.screen.editor

import ua.ralsalia.speechway.HighlightSpanColorTheme

interface ColorsCallback {
  fun onColorSelected(item: HighlightSpanColorTheme)
}
