/*
 * Turns a teleprompter setting and its raw value into display text. newInstance builds the
 * Context-backed FormattingProcessorImpl.
 */
package ua.ralsalia.speechway.model.datasource.processor

import android.content.Context
import ua.ralsalia.speechway.SupportedTeleprompterSettings

interface FormattingProcessor {

    fun formatSupportedTeleprompterSettings(
        type: SupportedTeleprompterSettings,
        value: Any
    ): String

    companion object {
        fun newInstance(context: Context): FormattingProcessor =
            FormattingProcessorImpl(context)
    }
}
