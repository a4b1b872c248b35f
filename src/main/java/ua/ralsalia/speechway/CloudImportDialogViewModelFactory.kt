package ua.ralsalia.speechway

import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.GoogleDriveRepository
import ua.ralsalia.speechway.view.screen.editor.import_.CloudImportDialogViewModel

/**
 * Koin factory for CloudImportDialogViewModel. Arity 1 matches the ParameterList argument.
 */
internal class CloudImportDialogViewModelFactory(private val thisModule: ModuleDefinition) :
        Lambda<CloudImportDialogViewModel>(1), (ParameterList) -> CloudImportDialogViewModel {
    /**
     * No parameters are read. Only GoogleDriveRepository is resolved, anew each time this runs.
     */
    override fun invoke(it: ParameterList): CloudImportDialogViewModel =
            CloudImportDialogViewModel(
                    thisModule.koinContext.instanceRegistry.resolve<GoogleDriveRepository>(
                            InstanceRequest("", GoogleDriveRepository::class, null, 
                                            emptyParameterDefinition()))
            )
}
