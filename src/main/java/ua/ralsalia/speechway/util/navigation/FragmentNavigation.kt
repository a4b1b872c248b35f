/*
 * Moves between screens. Most calls build a generated action from the library screen's directions
 * and pass it through navigateSafe, which checks that the current destination owns that action.
 * Onboarding is reached by destination id without that check, and the promo screen opens as a
 * dialog through the activity's fragment manager, not the NavController.
 */
package ua.ralsalia.speechway.util.navigation

import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.NavDirections

import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.view.screen.library.LibraryFragmentDirections
import ua.ralsalia.speechway.view.screen.promo.PromoFragment

class FragmentNavigation {

    companion object {

        fun navigateToOnboardingFragment(navController: NavController) {
            navController.navigate(R.id.onboardingFragment)
        }

        fun navigateToAboutFragment(navController: NavController) {
            val direction = LibraryFragmentDirections.actionAbout()
            navigateSafe(navController, direction)
        }

        fun navigateToSettingsFragment(navController: NavController) {
            val direction = LibraryFragmentDirections.actionSettings()
            navigateSafe(navController, direction)
        }

        fun navigateToEditorFragment(navController: NavController, id: String = "") {
            // The default empty id picks the create action, and any other id is passed to the edit
            // action.
            val direction = if (id.isEmpty()) {
                LibraryFragmentDirections.actionCreate()
            } else {
                LibraryFragmentDirections.actionEdit(id)
            }
            navigateSafe(navController, direction)
        }

        fun navigateToTeleprompterFragment(navController: NavController, id: String) {
            val teleprompter = LibraryFragmentDirections.actionOpenMainTeleprompter(id)
            navigateSafe(navController, teleprompter)
        }

        // navigates only if the action is reachable from the current destination
        private fun navigateSafe(navController: NavController, direction: NavDirections) {
            // Without this check, a repeated call, such as a second tap after the first one has
            // already left the library screen, would make NavController.navigate throw
            // IllegalArgumentException; here the call is skipped.
            if (navController.currentDestination?.getAction(direction.actionId) != null)
                navController.navigate(direction)
        }

        fun openPromoDialogFragment(activity: FragmentActivity) {
            PromoFragment.newInstance().show(activity.supportFragmentManager, "promoDialog")
        }
    }
}
