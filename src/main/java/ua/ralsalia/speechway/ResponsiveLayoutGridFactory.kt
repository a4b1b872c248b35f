/*
 * Builds a ResponsiveLayoutGrid from the Android Context that Koin holds, read through
 * androidContext() on the module definition; it resolves nothing from the instance registry.
 */
package ua.ralsalia.speechway

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import ua.ralsalia.speechway.util.ui.ResponsiveLayoutGrid

internal class ResponsiveLayoutGridFactory(private val moduleDefinition: ModuleDefinition) : (ParameterList) -> ResponsiveLayoutGrid {
    override fun invoke(params: ParameterList): ResponsiveLayoutGrid {
        return ResponsiveLayoutGrid.newInstance(
            context = moduleDefinition.androidContext()
        )
    }
}
