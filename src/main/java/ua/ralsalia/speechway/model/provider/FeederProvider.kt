/*
 * Supplies the KeyEventFeeder. newInstance returns a new FeederProviderImpl on each call.
 */
package ua.ralsalia.speechway.model.provider

import ua.ralsalia.speechway.model.datasource.feeder.KeyEventFeeder

interface FeederProvider {
    val keyEventFeeder: KeyEventFeeder

    companion object {
        fun newInstance(): FeederProvider {
            return FeederProviderImpl()
        }
    }
}
