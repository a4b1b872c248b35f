/*
 * Supplies StyleColors built by StyleColors.newInstance from the Android Context that
 * androidContext() returns for this module definition; params is never read.
 */
package ua.ralsalia.speechway

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.util.ui.StyleColors

internal class StyleColorsFactory(
    private val moduleDefinition: ModuleDefinition
) : (ParameterList) -> StyleColors {
    override fun invoke(params: ParameterList): StyleColors {
        return StyleColors.newInstance(
            context = moduleDefinition.androidContext()
        )
    }
}
