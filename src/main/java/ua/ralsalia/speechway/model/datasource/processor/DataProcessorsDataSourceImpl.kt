/*
 * Satisfies DataProcessorsDataSource by forwarding every FormattingProcessor call to the injected
 * formattingProcessor.
 */
package ua.ralsalia.speechway.model.datasource.processor

class DataProcessorsDataSourceImpl(
    formattingProcessor: FormattingProcessor
) : DataProcessorsDataSource,
    FormattingProcessor by formattingProcessor
