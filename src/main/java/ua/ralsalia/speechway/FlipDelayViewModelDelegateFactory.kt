/*
 * Creates a new FlipDelayViewModelDelegateImpl on every invocation and hands it back as a
 * FlipDelayViewModelDelegate. It takes no dependencies and ignores the parameters passed in.
 */
package ua.ralsalia.speechway

import org.koin.core.parameter.ParameterList
import ua.ralsalia.speechway.view.screen.teleprompter.FlipDelayViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.FlipDelayViewModelDelegateImpl

internal object FlipDelayViewModelDelegateFactory : Function1<ParameterList, FlipDelayViewModelDelegate> {

    override fun invoke(it: ParameterList): FlipDelayViewModelDelegate {
        return FlipDelayViewModelDelegateImpl()
    }

}
