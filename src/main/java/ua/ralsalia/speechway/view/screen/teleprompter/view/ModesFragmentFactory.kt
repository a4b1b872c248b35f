/*
 * Builds the three teleprompter mode fragments by matching the requested class name.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import ua.ralsalia.speechway.view.screen.teleprompter.modes.CameraModeFragment
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ClassicModeFragment
import ua.ralsalia.speechway.view.screen.teleprompter.modes.WidgetModeFragment

class ModesFragmentFactory : FragmentFactory() {
    /**
     * Each known name calls that fragment's no-argument constructor directly. Any other name goes
     * to the default FragmentFactory.
     */
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            ClassicModeFragment::class.java.name -> ClassicModeFragment()
            CameraModeFragment::class.java.name -> CameraModeFragment()
            WidgetModeFragment::class.java.name -> WidgetModeFragment()
            else -> super.instantiate(classLoader, className)
        }
    }
}
