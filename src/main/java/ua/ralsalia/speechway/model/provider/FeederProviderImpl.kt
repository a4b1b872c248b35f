/*
 * Supplies one key event feeder, created on first access and reused for every later read.
 */
package ua.ralsalia.speechway.model.provider

import ua.ralsalia.speechway.model.datasource.feeder.KeyEventFeeder
import ua.ralsalia.speechway.model.datasource.feeder.KeyEventFeederImpl

internal class FeederProviderImpl : FeederProvider {

    override val keyEventFeeder: KeyEventFeeder by lazy { KeyEventFeederImpl() }
}
