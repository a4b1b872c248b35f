/*
 * Formats timestamps as localized dates through DateUtils, and whole-second counts as timer text.
 */
package ua.ralsalia.speechway.util.format

import android.content.Context
import android.text.format.DateUtils

class TimeFormatter {

    companion object {
        fun formatDateWithMonthAbbrev(context: Context, dateTime: Long): String =
                DateUtils.formatDateTime(context, dateTime, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH)

        fun formatDateTimeWithMonthAbbrev(context: Context, dateTime: Long): String =
                DateUtils.formatDateTime(context, dateTime, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_MONTH)

        fun formatAsTimerDuration(value: Int): String {
            return when {
                // Hours wrap at 24 and are dropped when zero, so 125 gives "02:05", 3725 gives
                // "1:02:05", and 86405 gives "00:05".
                value / 3600 % 24 == 0 -> String.format("%02d:%02d", value / 60 % 60, value % 60)
                else -> String.format("%d:%02d:%02d", value / 3600 % 24, value / 60 % 60, value % 60)
            }
        }
    }
}
