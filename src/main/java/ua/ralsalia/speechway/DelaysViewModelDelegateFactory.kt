/*
 * Builds a new DelaysViewModelDelegateImpl every time Koin invokes it. The parameter list it
 * receives is ignored, and as a singleton object it holds no state of its own.
 */
package ua.ralsalia.speechway

import org.koin.core.parameter.ParameterList
import ua.ralsalia.speechway.view.screen.teleprompter.DelaysViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.DelaysViewModelDelegateImpl

internal object DelaysViewModelDelegateFactory : Function1<ParameterList, DelaysViewModelDelegate> {

    override fun invoke(it: ParameterList): DelaysViewModelDelegate {
        return DelaysViewModelDelegateImpl()
    }

}
