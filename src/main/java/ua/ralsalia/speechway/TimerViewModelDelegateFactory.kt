/*
 * Creates a new TimerViewModelDelegateImpl on every invocation. It needs no dependencies and
 * ignores the supplied parameter list.
 */
package ua.ralsalia.speechway

import org.koin.core.parameter.ParameterList
import ua.ralsalia.speechway.view.screen.teleprompter.TimerViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.TimerViewModelDelegateImpl

internal object TimerViewModelDelegateFactory : Function1<ParameterList, TimerViewModelDelegate> {

    override fun invoke(it: ParameterList): TimerViewModelDelegate {
        return TimerViewModelDelegateImpl()
    }

}
