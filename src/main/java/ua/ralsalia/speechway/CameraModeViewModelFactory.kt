/*
 * Supplies CameraModeViewModel instances to Koin. Each call of invoke pulls nine collaborators out
 * of the owning module's instance registry and passes them to the constructor by position: four
 * repositories and five view-model delegates, for marquee, marquee widget, timer, start delay and
 * flip delay. Nothing is read from the incoming parameter list, so callers need not pass
 * parameters.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.FileStorageRepository
import ua.ralsalia.speechway.model.repository.KeyMapRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.view.screen.teleprompter.FlipDelayViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueeViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.StartDelayViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.TimerViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.modes.CameraModeViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.view.MarqueeWidgetViewModelDelegate

/**
 * Having the shape Function1<ParameterList, T> lets Koin call the factory like a definition
 * lambda. thisModule is its only state and is read on every call.
 */
internal class CameraModeViewModelFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, CameraModeViewModel> {
  /**
   * Arguments are evaluated left to right, so AppRepository is resolved first and
   * FlipDelayViewModelDelegate last. If any lookup throws, the exception leaves invoke and no view
   * model is built. Unlike classic mode, start and flip delays arrive here as two separate
   * delegates, and file storage access is added.
   */
  override fun invoke(it: ParameterList): CameraModeViewModel = CameraModeViewModel(
      thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
          InstanceRequest("", AppRepository::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<TeleprompterRepository>(
          InstanceRequest("", TeleprompterRepository::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<KeyMapRepository>(
          InstanceRequest("", KeyMapRepository::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<MarqueeViewModelDelegate>(
          InstanceRequest("", MarqueeViewModelDelegate::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<MarqueeWidgetViewModelDelegate>(
          InstanceRequest("", MarqueeWidgetViewModelDelegate::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<TimerViewModelDelegate>(
          InstanceRequest("", TimerViewModelDelegate::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<FileStorageRepository>(
          InstanceRequest("", FileStorageRepository::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<StartDelayViewModelDelegate>(
          InstanceRequest("", StartDelayViewModelDelegate::class, null, emptyParameterDefinition())),
      thisModule.koinContext.instanceRegistry.resolve<FlipDelayViewModelDelegate>(
          InstanceRequest("", FlipDelayViewModelDelegate::class, null, emptyParameterDefinition())))
}
