/*
 * Builds an EditorViewModel for Koin. It combines two values supplied by the caller with three
 * repositories resolved from the module's Koin context: ScriptsRepository, AppRepository and
 * GoogleDriveRepository.
 */
package ua.ralsalia.speechway

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.GoogleDriveRepository
import ua.ralsalia.speechway.model.repository.ScriptsRepository
import ua.ralsalia.speechway.view.screen.editor.EditorActionType
import ua.ralsalia.speechway.view.screen.editor.EditorViewModel

// Parameters: the editor action type and a string argument for the editor.
internal class EditorViewModelFactory(private val thisModule: ModuleDefinition) :
        (ParameterList) -> EditorViewModel {
    /**
     * component1 and component2 read the list by position, not by type, so the action type must
     * come first and the string second. A wrong order or type compiles but fails when this runs.
     * The repositories are then resolved left to right, each with no parameters of its own.
     */
    override fun invoke(parameters: ParameterList): EditorViewModel =
            EditorViewModel(parameters.component1<EditorActionType>(), parameters.component2<String>(),
                    thisModule.koinContext.instanceRegistry.resolve<ScriptsRepository>(
                            InstanceRequest("", ScriptsRepository::class, null, 
                                            emptyParameterDefinition())),
                    thisModule.koinContext.instanceRegistry.resolve<AppRepository>(
                            InstanceRequest("", AppRepository::class, null, 
                                            emptyParameterDefinition())),
                    thisModule.koinContext.instanceRegistry.resolve<GoogleDriveRepository>(
                            InstanceRequest("", GoogleDriveRepository::class, null, 
                                            emptyParameterDefinition()))
            )
}
