/*
 * Returns a fresh StartDelayViewModelDelegateImpl for each Koin request. As a stateless singleton
 * object, it ignores any parameters supplied.
 */
package ua.ralsalia.speechway

import org.koin.core.parameter.ParameterList
import ua.ralsalia.speechway.view.screen.teleprompter.StartDelayViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.StartDelayViewModelDelegateImpl

internal object StartDelayViewModelDelegateFactory :
    Function1<ParameterList, StartDelayViewModelDelegate> {

    override fun invoke(it: ParameterList): StartDelayViewModelDelegate {
        return StartDelayViewModelDelegateImpl()
    }

}
