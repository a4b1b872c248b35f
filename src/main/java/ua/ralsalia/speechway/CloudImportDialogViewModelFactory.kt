/*
 * Supplies Koin with a CloudImportDialogViewModel built around the GoogleDriveRepository resolved
 * from the module's Koin context. Any parameters the caller passes are ignored.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.GoogleDriveRepository
import ua.ralsalia.speechway.view.screen.editor.import_.CloudImportDialogViewModel

/**
 * Koin factory for CloudImportDialogViewModel.
 */
internal class CloudImportDialogViewModelFactory(private val thisModule: ModuleDefinition) :
        (ParameterList) -> CloudImportDialogViewModel {
    /**
     * The repository is resolved at every call rather than when the factory is created, so its
     * definition only has to exist by the time Koin invokes this.
     */
    override fun invoke(it: ParameterList): CloudImportDialogViewModel =
            CloudImportDialogViewModel(
                    thisModule.koinContext.instanceRegistry.resolve<GoogleDriveRepository>(
                            InstanceRequest("", GoogleDriveRepository::class, null, 
                                            emptyParameterDefinition()))
            )
}
