/*
 * Creates the formatting processor eagerly at construction and keeps only that processor, not the
 * context it was given.
 */
package ua.ralsalia.speechway.model.provider

import android.content.Context
import ua.ralsalia.speechway.model.datasource.processor.FormattingProcessor

internal class ProcessorProviderImpl(context: Context) : ProcessorProvider {

    override val formattingProcessor: FormattingProcessor = FormattingProcessor.newInstance(context)
}
