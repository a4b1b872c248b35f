/*
 * Stateless Koin factory object that ignores its parameters and calls InputApiWrapper.newInstance
 * on every invoke.
 */
package ua.ralsalia.speechway

import org.koin.core.parameter.ParameterList
import ua.ralsalia.speechway.model.InputApiWrapper

internal object InputApiWrapperFactory : Function1<ParameterList, InputApiWrapper> {
    override fun invoke(it: ParameterList): InputApiWrapper {
        return InputApiWrapper.newInstance()
    }
}
