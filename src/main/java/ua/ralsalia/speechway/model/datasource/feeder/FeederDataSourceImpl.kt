/*
 * Adds no behaviour: every KeyEventFeeder member forwards to the wrapped feeder.
 */
package ua.ralsalia.speechway.model.datasource.feeder

class FeederDataSourceImpl(
    keyEventFeeder: KeyEventFeeder
) : FeederDataSource, KeyEventFeeder by keyEventFeeder
