/*
 * Creates ClassicModeViewModel on demand for Koin by resolving six dependencies from the module's
 * instance registry. Three delegates, for marquee, timer and delays, come first, then the app, key
 * map and teleprompter repositories. The received parameter list goes unused.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.KeyMapRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.view.screen.teleprompter.DelaysViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueeViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.TimerViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ClassicModeViewModel

/**
 * Each instance of the factory is bound to one module definition, whose koinContext is read afresh
 * on every invocation.
 */
internal class ClassicModeViewModelFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, ClassicModeViewModel> {
  /**
   * Here delegates come before repositories, the reverse of the camera-mode factory. When adding
   * or moving a dependency, follow this constructor's parameter order rather than copying the
   * other factory. A single DelaysViewModelDelegate covers what camera mode splits into start and
   * flip delay delegates.
   */
  override fun invoke(it: ParameterList): ClassicModeViewModel = ClassicModeViewModel(
      thisModule.koinContext.instanceRegistry.resolve<MarqueeViewModelDelegate>(
          InstanceRequest("", MarqueeViewModelDelegate::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<TimerViewModelDelegate>(
          InstanceRequest("", TimerViewModelDelegate::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<DelaysViewModelDelegate>(
          InstanceRequest("", DelaysViewModelDelegate::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
          InstanceRequest("", AppRepository::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<KeyMapRepository>(
          InstanceRequest("", KeyMapRepository::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<TeleprompterRepository>(
          InstanceRequest("", TeleprompterRepository::class, null, emptyParameterDefinition())))
}
