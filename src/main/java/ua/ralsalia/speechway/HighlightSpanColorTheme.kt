/*
 * Enumerates the highlight colour themes, each parsed from hex strings into colour ints once, when
 * the enum class is first initialised; every entry shares the text colour #FCFEFB and differs only
 * in its two background shades.
 */
package ua.ralsalia.speechway

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * In every entry backgroundPureColor is a lighter shade than backgroundColor; premium defaults to
 * false, so Standard, the only entry that omits it, is the one free theme.
 */
enum class HighlightSpanColorTheme(
  @ColorInt val backgroundColor: Int,
  @ColorInt val backgroundPureColor: Int,
  @ColorInt val textColor: Int,
  val premium: Boolean = false
) {
  Standard(
    backgroundColor = Color.parseColor("#4787DF"),
    backgroundPureColor = Color.parseColor("#82B1FF"),
    textColor = Color.parseColor("#FCFEFB")
  ),
  Yellow(
    backgroundColor = Color.parseColor("#AFB42B"),
    backgroundPureColor = Color.parseColor("#F4FF81"),
    textColor = Color.parseColor("#FCFEFB"),
    premium = true
  ),
  Green(
    backgroundColor = Color.parseColor("#66BB6A"),
    backgroundPureColor = Color.parseColor("#B9F6CA"),
    textColor = Color.parseColor("#FCFEFB"),
    premium = true
  ),
  Red(
    backgroundColor = Color.parseColor("#EF5350"),
    backgroundPureColor = Color.parseColor("#FF8A80"),
    textColor = Color.parseColor("#FCFEFB"),
    premium = true
  ),
  Pink(
    backgroundColor = Color.parseColor("#EC407A"),
    backgroundPureColor = Color.parseColor("#FF80AB"),
    textColor = Color.parseColor("#FCFEFB"),
    premium = true
  ),
  Orange(
    backgroundColor = Color.parseColor("#FF7043"),
    backgroundPureColor = Color.parseColor("#FF9E80"),
    textColor = Color.parseColor("#FCFEFB"),
    premium = true
  );
}
