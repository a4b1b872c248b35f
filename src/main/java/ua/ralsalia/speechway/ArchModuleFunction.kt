/*
 * Builds the app's Koin dependency graph by filling a ModuleDefinition with hand-built
 * BeanDefinition objects. Each entry pairs a class with a creator. The creator is either a factory
 * instance or object passed as the definition function, or an inline lambda that ignores its
 * ParameterList and reads the application from the ArchModuleScope. Providers, prefs, DAOs, data
 * sources, repositories, UI helpers and billing objects are lazy singletons; components,
 * view-model delegates and view models are factories, and the screen view models are also bound to
 * ViewModel. No definition is eager, so the order of registration is not the order of creation.
 */
package ua.ralsalia.speechway

import androidx.lifecycle.ViewModel

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind

import ua.ralsalia.speechway.model.InputApiWrapper
import ua.ralsalia.speechway.model.InputDevicesApiWrapper
import ua.ralsalia.speechway.model.datasource.api.ApplicationApi
import ua.ralsalia.speechway.model.datasource.api.BillingApiWrapper
import ua.ralsalia.speechway.model.datasource.api.FontsApi
import ua.ralsalia.speechway.model.datasource.api.GoogleAuthApiWrapper
import ua.ralsalia.speechway.model.datasource.api.GoogleAuthComponent
import ua.ralsalia.speechway.model.datasource.api.GoogleDriveApiWrapper
import ua.ralsalia.speechway.model.datasource.api.InputApi
import ua.ralsalia.speechway.model.datasource.api.ResourcesApi
import ua.ralsalia.speechway.model.datasource.api.SystemApiDataSource
import ua.ralsalia.speechway.model.datasource.database.DatabaseDataSource
import ua.ralsalia.speechway.model.datasource.database.dao.KeyMapsDao
import ua.ralsalia.speechway.model.datasource.database.dao.ScriptsDao
import ua.ralsalia.speechway.model.datasource.database.provider.DataSourceProvider
import ua.ralsalia.speechway.model.datasource.feeder.FeederDataSource
import ua.ralsalia.speechway.model.datasource.feeder.KeyEventFeeder
import ua.ralsalia.speechway.model.datasource.feeder.KeyEventHandler
import ua.ralsalia.speechway.model.datasource.prefs.DefaultPrefs
import ua.ralsalia.speechway.model.datasource.prefs.PrefsDataSource
import ua.ralsalia.speechway.model.datasource.prefs.PrivatePrefs
import ua.ralsalia.speechway.model.datasource.processor.DataProcessorsDataSource
import ua.ralsalia.speechway.model.provider.ApiProvider
import ua.ralsalia.speechway.model.provider.DaoProvider
import ua.ralsalia.speechway.model.provider.FeederProvider
import ua.ralsalia.speechway.model.provider.PrefsProvider
import ua.ralsalia.speechway.model.provider.ProcessorProvider
import ua.ralsalia.speechway.model.provider.RepositoryProvider
import ua.ralsalia.speechway.model.provider.SharedPreferencesProvider
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.FileStorageRepository
import ua.ralsalia.speechway.model.repository.FileStorageRepositoryImpl
import ua.ralsalia.speechway.model.repository.GoogleDriveRepository
import ua.ralsalia.speechway.model.repository.KeyMapRepository
import ua.ralsalia.speechway.model.repository.ScriptsRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.util.ui.ActivityBillingComponent
import ua.ralsalia.speechway.util.ui.ResponsiveLayoutGrid
import ua.ralsalia.speechway.util.ui.StyleColors
import ua.ralsalia.speechway.view.component.BillingClientLifecycle
import ua.ralsalia.speechway.view.component.InputApiComponent
import ua.ralsalia.speechway.view.component.InputManagerComponent
import ua.ralsalia.speechway.view.screen.editor.EditorViewModel
import ua.ralsalia.speechway.view.screen.editor.import_.CloudImportDialogViewModel
import ua.ralsalia.speechway.view.screen.library.LibraryViewModel
import ua.ralsalia.speechway.view.screen.main.MainViewModel
import ua.ralsalia.speechway.view.screen.onboarding.OnboardingViewModel
import ua.ralsalia.speechway.view.screen.promo.PromoViewModel
import ua.ralsalia.speechway.view.screen.settings.SettingsContentViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.DelaysViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.FlipDelayViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueeViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.StartDelayViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.TimerViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.modes.CameraModeViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ClassicModeViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.modes.WidgetModeViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.remote.MainRemoteKeySettingsViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.remote.MainTeleprompterRemoteSettingsViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.settings.BaseSettingsViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.settings.color.ColorSettingsViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.settings.font.FontSettingsViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.settings.indicator.IndicatorSettingsViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.settings.opacity.OpacitySettingsViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.settings.resolution.ResolutionSettingsViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.settings.view.TeleprompterSettingsViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.view.MainTeleprompterViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.view.MarqueeWidgetViewModelDelegate
import ua.ralsalia.speechway.view.screen.teleprompter.view.VideoCaptureViewModelDelegate
import ua.ralsalia.speechway.view.service.WidgetServiceViewModel

/**
 * Registers the app's Koin definitions: singletons, per-request factories and view models.
 */
internal class ArchModuleFunction(private val scope: ArchModuleScope) : (ModuleDefinition) -> Unit {
	/**
	 * Creates none of the app's real objects. It only builds creators and BeanDefinition records
	 * and appends them to module.definitions. Actual instances appear later, when Koin first
	 * resolves each type and calls the stored creator.
	 */
	override fun invoke(module: ModuleDefinition) {
		// The factory instance is itself the definition function: inside run, `this` is the
		// factory and is stored as `definition`. Koin calls it with the request's ParameterList
		// whenever it needs a ProcessorProvider.
		ProcessorProviderFactory(module).run {
			// Kind.Single with isEager = false makes Koin build the ProcessorProvider on the first
			// request and return that same instance on every later request. Because allowOverride
			// is false, a second definition of the same type clashes instead of replacing this
			// one.
			val definition = BeanDefinition(
				"", ProcessorProvider::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			// Without this add the BeanDefinition is built but never reaches Koin, and any request
			// for ProcessorProvider fails when it is resolved rather than here.
			module.definitions.add(definition)
		}
		// The same three steps repeat for every type below: build the creator, wrap it in a
		// BeanDefinition that fixes kind and laziness, then append it. Only the creator, the
		// class, the kind and, for view models, a bind call change from block to block.
		ApiProviderFactory(module).run {
			val definition = BeanDefinition(
				"", ApiProvider::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		SharedPreferencesProviderFactory(module).run {
			val definition = BeanDefinition(
				"", SharedPreferencesProvider::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		PrefsProviderFactory(module).run {
			val definition = BeanDefinition(
				"", PrefsProvider::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		// FeederProviderFactory is used as a value rather than constructed, so unlike the
		// neighbouring factories it is not handed this module.
		FeederProviderFactory.run {
			val definition = BeanDefinition(
				"", FeederProvider::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		DataSourceProviderFactory(module).run {
			val definition = BeanDefinition(
				"", DataSourceProvider::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		DaoProviderFactory(module).run {
			val definition = BeanDefinition(
				"", DaoProvider::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		// RepositoryProvider is again a lazy singleton. Declaring it above the repositories has no
		// effect on when either is built, because nothing here is eager.
		RepositoryProviderFactory(module).run {
			val definition = BeanDefinition(
				"", RepositoryProvider::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		// KeyEventFeeder and FeederDataSource further down are separate definitions. Resolving one
		// never returns the other, and each gets its own single instance.
		KeyEventFeederFactory(module).run {
			val definition = BeanDefinition(
				"", KeyEventFeeder::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		// PrivatePrefs and DefaultPrefs are registered as two distinct types. Each is its own
		// singleton, and a request for one is never satisfied by the other.
		PrivatePrefsFactory(module).run {
			val definition = BeanDefinition(
				"", PrivatePrefs::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		DefaultPrefsFactory(module).run {
			val definition = BeanDefinition(
				"", DefaultPrefs::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		// ScriptsDao and KeyMapsDao are singletons, so every consumer that asks for the same DAO
		// type receives the same object.
		ScriptsDaoFactory(module).run {
			val definition = BeanDefinition(
				"", ScriptsDao::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		KeyMapsDaoFactory(module).run {
			val definition = BeanDefinition(
				"", KeyMapsDao::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		({ _: ParameterList ->
			InputDevicesApiWrapper.newInstance(scope.application.applicationContext)
		}).run {
			// The lambda's ParameterList parameter only gives it the definition function type, and
			// any injection parameters are ignored. The wrapper is built from the application
			// context, which, unlike an Activity context, lives as long as the process and so fits
			// a singleton's lifetime.
			val definition = BeanDefinition(
				"", InputDevicesApiWrapper::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		// InputApiWrapperFactory, like FeederProviderFactory, is used as a value without being
		// given the module, while InputApi below comes from a factory constructed with it.
		InputApiWrapperFactory.run {
			val definition = BeanDefinition(
				"", InputApiWrapper::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		ApplicationApiFactory(module).run {
			val definition = BeanDefinition(
				"", ApplicationApi::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		FontsApiFactory(module).run {
			val definition = BeanDefinition(
				"", FontsApi::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		ResourcesApiFactory(module).run {
			val definition = BeanDefinition(
				"", ResourcesApi::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		InputApiFactory(module).run {
			val definition = BeanDefinition(
				"", InputApi::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		({ _: ParameterList ->
			scope.application.billingApiWrapper as BillingApiWrapper
		}).run {
			// This creator returns an object the application already holds instead of making one,
			// so the Single only caches that reference. The cast is checked when the lambda first
			// runs: if billingApiWrapper is not a BillingApiWrapper, null included, the failure
			// surfaces at resolution, not at registration.
			val definition = BeanDefinition(
				"", BillingApiWrapper::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		({ _: ParameterList ->
			GoogleAuthApiWrapper.newInstance(scope.application.applicationContext)
		}).run {
			// GoogleAuthApiWrapper is built like InputDevicesApiWrapper, from the application
			// context. GoogleAuthComponent further down is a separate factory definition, so
			// resolving the component never yields this wrapper.
			val definition = BeanDefinition(
				"", GoogleAuthApiWrapper::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		({ _: ParameterList ->
			GoogleDriveApiWrapper.newInstance(
				scope.application.applicationContext, module.get()
			)
		}).run {
			// module.get() sits inside the lambda body, so the second argument of newInstance is
			// resolved by its inferred parameter type only when the wrapper is first requested.
			// The definition it needs may therefore be registered before or after this block, as
			// long as it exists by then.
			val definition = BeanDefinition(
				"", GoogleDriveApiWrapper::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		DataProcessorsDataSourceFactory(module).run {
			val definition = BeanDefinition(
				"", DataProcessorsDataSource::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		// Data sources are lazy singletons, so every class that asks for PrefsDataSource,
		// DatabaseDataSource and the rest receives the same object and sees whatever state it
		// holds.
		PrefsDataSourceFactory(module).run {
			val definition = BeanDefinition(
				"", PrefsDataSource::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		DatabaseDataSourceFactory(module).run {
			val definition = BeanDefinition(
				"", DatabaseDataSource::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		FeederDataSourceFactory(module).run {
			val definition = BeanDefinition(
				"", FeederDataSource::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		SystemApiDataSourceFactory(module).run {
			val definition = BeanDefinition(
				"", SystemApiDataSource::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		// Repositories are singletons too, so state kept inside a repository persists across
		// screens for as long as this Koin context lives.
		TeleprompterRepositoryFactory(module).run {
			val definition = BeanDefinition(
				"", TeleprompterRepository::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		AppRepositoryFactory(module).run {
			val definition = BeanDefinition(
				"", AppRepository::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		ScriptsRepositoryFactory(module).run {
			val definition = BeanDefinition(
				"", ScriptsRepository::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		KeyMapRepositoryFactory(module).run {
			val definition = BeanDefinition(
				"", KeyMapRepository::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		GoogleDriveRepositoryFactory(module).run {
			val definition = BeanDefinition(
				"", GoogleDriveRepository::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		({ _: ParameterList ->
			FileStorageRepositoryImpl(scope.application.applicationContext)
		}).run {
			// Callers must ask for FileStorageRepository; FileStorageRepositoryImpl has no
			// definition of its own here and cannot be resolved by that name.
			val definition = BeanDefinition(
				"", FileStorageRepository::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			// Registering the Impl under its interface means swapping the implementation only
			// changes the lambda above, while callers keep asking for the same type.
			module.definitions.add(definition)
		}
		// StyleColors, ResponsiveLayoutGrid and KeyEventHandler are UI-side helpers but are still
		// Kind.Single, so one instance is shared by everything that resolves them.
		StyleColorsFactory(module).run {
			val definition = BeanDefinition(
				"", StyleColors::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		ResponsiveLayoutGridFactory(module).run {
			val definition = BeanDefinition(
				"", ResponsiveLayoutGrid::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		KeyEventHandlerFactory(module).run {
			val definition = BeanDefinition(
				"", KeyEventHandler::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		// Kind.Factory makes Koin call the creator on every request. Each caller gets a fresh
		// InputApiComponent and the container caches nothing. The same holds for every component
		// and delegate from here through WidgetServiceViewModel.
		InputApiComponentFactory(module).run {
			val definition = BeanDefinition(
				"", InputApiComponent::class, kind = Kind.Factory, isEager = false, allowOverride = false, definition = this
			)
			module.definitions.add(definition)
		}
		InputManagerComponentFactory(module).run {
			val definition = BeanDefinition(
				"", InputManagerComponent::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		// ActivityBillingComponent is a factory, so a new one is built per request, while
		// BillingApiWrapper and BillingClientLifecycle are singletons shared across all such
		// requests.
		ActivityBillingComponentFactory(module).run {
			val definition = BeanDefinition(
				"", ActivityBillingComponent::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		GoogleAuthComponentFactory(module).run {
			val definition = BeanDefinition(
				"", GoogleAuthComponent::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		VideoCaptureViewModelDelegateFactory(module).run {
			val definition = BeanDefinition(
				"", VideoCaptureViewModelDelegate::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		MarqueeWidgetViewModelDelegateFactory(module).run {
			val definition = BeanDefinition(
				"", MarqueeWidgetViewModelDelegate::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		// The delays, timer, start-delay and flip-delay delegate factories are used as values
		// without the module. The video-capture, marquee-widget and marquee delegate factories
		// around them are constructed with it.
		DelaysViewModelDelegateFactory.run {
			val definition = BeanDefinition(
				"", DelaysViewModelDelegate::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		TimerViewModelDelegateFactory.run {
			val definition = BeanDefinition(
				"", TimerViewModelDelegate::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		StartDelayViewModelDelegateFactory.run {
			val definition = BeanDefinition(
				"", StartDelayViewModelDelegate::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		FlipDelayViewModelDelegateFactory.run {
			val definition = BeanDefinition(
				"", FlipDelayViewModelDelegate::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		MarqueeViewModelDelegateFactory(module).run {
			val definition = BeanDefinition(
				"", MarqueeViewModelDelegate::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		// WidgetServiceViewModel is a factory like the view models below, but it is never bound to
		// ViewModel. A lookup by ViewModel does not match it, and it resolves only by its own
		// type.
		WidgetServiceViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", WidgetServiceViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			module.definitions.add(definition)
		}
		TeleprompterSettingsViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", TeleprompterSettingsViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			// bind adds ViewModel as a secondary type of this definition, so the entry matches
			// requests for TeleprompterSettingsViewModel and for ViewModel. As a factory, each
			// request builds a new view model, and the container itself keeps none.
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		LibraryViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", LibraryViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false, definition = this
			)
			// Every screen view model from here to WidgetModeViewModel follows the same pattern of
			// Kind.Factory plus a ViewModel bind. Adding a new screen means repeating both, or
			// lookups by ViewModel will not see it.
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		MainViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", MainViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false, definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		EditorViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", EditorViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false, definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		FontSettingsViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", FontSettingsViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		IndicatorSettingsViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", IndicatorSettingsViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		ColorSettingsViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", ColorSettingsViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		MainTeleprompterRemoteSettingsViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", MainTeleprompterRemoteSettingsViewModel::class, kind = Kind.Factory, isEager = false,
				allowOverride = false, definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		MainRemoteKeySettingsViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", MainRemoteKeySettingsViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		OnboardingViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", OnboardingViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		CloudImportDialogViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", CloudImportDialogViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		SettingsContentViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", SettingsContentViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		PromoViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", PromoViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false, definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		OpacitySettingsViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", OpacitySettingsViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		ResolutionSettingsViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", ResolutionSettingsViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		MainTeleprompterViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", MainTeleprompterViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		ClassicModeViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", ClassicModeViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		// BaseSettingsViewModel gets its own factory definition and bind like the concrete
		// settings view models, so it can be resolved directly by its own class.
		BaseSettingsViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", BaseSettingsViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		CameraModeViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", CameraModeViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		WidgetModeViewModelFactory(module).run {
			val definition = BeanDefinition(
				"", WidgetModeViewModel::class, kind = Kind.Factory, isEager = false, allowOverride = false,
				   definition = this
			)
			definition.bind(ViewModel::class)
			module.definitions.add(definition)
		}
		({ _: ParameterList ->
			BillingClientLifecycle.getInstance(scope.application, module.get())
		}).run {
			// getInstance receives the Application itself rather than its context, and its second
			// argument is resolved from the module by inferred type when the lambda first runs. As
			// a Single, Koin calls getInstance once and reuses the result, even though this is the
			// last definition registered.
			val definition = BeanDefinition(
				"", BillingClientLifecycle::class, kind = Kind.Single, isEager = false, allowOverride = false,
				   definition = this
			)
			// This add completes the module. The definitions list now holds one entry per class
			// above, and because allowOverride is false on each, registering any of these classes
			// again in another module clashes with it.
			module.definitions.add(definition)
		}
	}
}
