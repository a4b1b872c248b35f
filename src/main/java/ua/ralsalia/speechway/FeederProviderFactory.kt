/*
 * Gives Koin a FeederProvider by calling FeederProvider.newInstance on each invocation. The
 * incoming parameter list is not read.
 */
package ua.ralsalia.speechway

import org.koin.core.parameter.ParameterList
import ua.ralsalia.speechway.model.provider.FeederProvider

internal object FeederProviderFactory : Function1<ParameterList, FeederProvider> {

    override fun invoke(it: ParameterList): FeederProvider {
        return FeederProvider.newInstance()
    }

}
