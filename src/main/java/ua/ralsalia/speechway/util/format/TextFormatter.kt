/*
 * Turns teleprompter setting values into display text through companion functions, so no instance
 * is needed. The on/off and seconds variants take localized words from the given Context, while
 * speed, text size and padding are plain number-to-text conversions.
 */
package ua.ralsalia.speechway.util.format

import android.content.Context

import ua.ralsalia.speechway.R

class TextFormatter {

    companion object {

        /**
         * A null context, or one without resources, gives null instead of the on/off label.
         */
        fun formatOnOff(context: Context?, value: Boolean): String? =
                context?.resources?.getString(if (value) R.string.teleprompter_on else R.string.teleprompter_off)

        fun formatSpeed(speed: Int): String? = "$speed"

        fun formatTextSize(textSize: Int): String? = "$textSize"

        fun formatPadding(padding: Int): String? = "$padding %"

        // offValue is not used: the value is compared against the localized "off" text instead
        fun formatAsTimeSecondsWithSpecialOffValue(context: Context?, seconds: String, offValue: Int): String? {
            // Comparing against the localized off text lets a value that already holds that label
            // pass through unchanged, while any other text, such as "5", gets the seconds word
            // added after a space.
            val offValueString = context?.getString(R.string.teleprompter_off)
            return if (seconds == offValueString)
                offValueString
            else
                "$seconds ${context?.getString(R.string.teleprompter_sec)}"
        }

        /**
         * When seconds equals offValue, the off label replaces the number, so 0 with offValue 0
         * shows the off word and 12 shows "12" plus the seconds word; the short and bare variants
         * below only change or drop the unit.
         */
        fun formatAsTimeSecondsWithSpecialOffValue(context: Context?, seconds: Int, offValue: Int): String? =
                if (seconds == offValue)
                    context?.getString(R.string.teleprompter_off)
                else
                    "$seconds ${context?.getString(R.string.teleprompter_sec)}"

        fun formatAsTimeShortSecondsWithSpecialOffValue(context: Context?, seconds: Int, offValue: Int): String? =
                if (seconds == offValue)
                    context?.getString(R.string.teleprompter_off)
                else
                    "$seconds ${context?.getString(R.string.teleprompter_s)}"

        fun formatAsTimeWithSpecialOffValue(context: Context?, seconds: Int, offValue: Int): String? =
                if (seconds == offValue)
                    context?.getString(R.string.teleprompter_off)
                else
                    "$seconds"
    }

}
