/*
 * Lists the teleprompter indicator styles, each with a name string, an icon and a premium flag;
 * SIMPLE is the only style not marked premium.
 */
package ua.ralsalia.speechway

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

enum class IndicatorStyle(@StringRes val nameRes: Int, @DrawableRes val iconRes: Int, val isPremium: Boolean) {
  SIMPLE(R.string.teleprompter_standard_item, R.drawable.ic_focus_3, false),
  HAIRLINE(R.string.teleprompter_indicator_hairline, R.drawable.ic_focus_2, true),
  /**
   * Shares ic_focus_3 with SIMPLE, so the icon alone does not tell these two styles apart.
   */
  WIDE_LINE(R.string.teleprompter_indicator_wide_line, R.drawable.ic_focus_3, true),
  HIGHLIGHTED_SPACE(R.string.teleprompter_indicator_highlighted_area, R.drawable.ic_focus_4, true);
}
