package ua.ralsalia.speechway.model.provider

import android.content.Context
import ua.ralsalia.speechway.model.datasource.processor.FormattingProcessor

/**
 * Exposes the text formatting processor and a factory that builds the implementation from an
 * application context.
 */
interface ProcessorProvider {

    val formattingProcessor: FormattingProcessor

    companion object {
        fun newInstance(applicationContext: Context): ProcessorProvider = ProcessorProviderImpl(applicationContext)
    }
}
