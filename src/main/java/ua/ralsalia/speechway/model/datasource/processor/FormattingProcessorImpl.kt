/*
 * Formats teleprompter setting values for display. It uses TextFormatter for numbers and the
 * Context's string resources for named choices.
 */
package ua.ralsalia.speechway.model.datasource.processor

import android.content.Context
import ua.ralsalia.speechway.IndicatorStyle
import ua.ralsalia.speechway.SupportedColorScheme
import ua.ralsalia.speechway.SupportedFont
import ua.ralsalia.speechway.SupportedTeleprompterSettings
import ua.ralsalia.speechway.util.format.TextFormatter

class FormattingProcessorImpl(
    val context: Context
) : FormattingProcessor {
    override fun formatSupportedTeleprompterSettings(
        type: SupportedTeleprompterSettings,
        value: Any
    ): String {
        // Each branch yields null when value is not the type it expects, and so does any setting
        // not listed. The elvis at the end turns every null into an empty string.
        return when (type) {
            SupportedTeleprompterSettings.TextSize -> {
                // Text size arrives as a Float and is truncated, so 14.7f is shown as 14.
                if (value is Float) TextFormatter.formatTextSize(
                    value.toInt()
                ) else null
            }
            SupportedTeleprompterSettings.TextSpeed -> {
                if (value is Int) TextFormatter.formatSpeed(value) else null
            }
            SupportedTeleprompterSettings.PlayDelay -> {
                // Play delay passes 0 as the special off value, whereas flip delay below passes
                // -1.
                if (value is Int) TextFormatter.formatAsTimeSecondsWithSpecialOffValue(
                    context, value, 0
                ) else null
            }
            SupportedTeleprompterSettings.FlipDelay -> {
                if (value is Int) TextFormatter.formatAsTimeSecondsWithSpecialOffValue(
                    context, value, -1
                ) else null
            }
            SupportedTeleprompterSettings.Padding -> {
                if (value is Int) TextFormatter.formatPadding(value) else null
            }
            SupportedTeleprompterSettings.Indicator -> {
                // Indicator, font and colour values each carry a nameRes that is resolved to
                // localized text through the context.
                if (value is IndicatorStyle) context.getString(value.nameRes) else null
            }
            SupportedTeleprompterSettings.Font -> {
                if (value is SupportedFont) context.getString(value.nameRes) else null
            }
            SupportedTeleprompterSettings.Color -> {
                if (value is SupportedColorScheme) context.getString(value.nameRes) else null
            }
            else -> null
        } ?: ""
    }
}
