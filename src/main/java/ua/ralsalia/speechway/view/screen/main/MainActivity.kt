/*
 * Hosts the navigation graph and connects app-wide components to the activity lifecycle. On
 * creation it registers the billing observer and watches the onboarding state from the view model,
 * sending the user to onboarding whenever the state reports it has not been shown. Key events go
 * to the input wrapper first, and only unhandled ones reach the default dispatch.
 */
package ua.ralsalia.speechway.view.screen.main

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.jetbrains.anko.AnkoLogger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.model.InputApiWrapper
import ua.ralsalia.speechway.model.datasource.api.GoogleAuthComponent
import ua.ralsalia.speechway.util.navigation.FragmentNavigation
import ua.ralsalia.speechway.view.component.BillingClientLifecycle

class MainActivity : AppCompatActivity(), AnkoLogger, CoroutineScope by MainScope() {

    private val mainViewModel by viewModel<MainViewModel>()
    private val inputApiWrapper: InputApiWrapper by inject()
    private val googleAuthComponent: GoogleAuthComponent by inject()
    private val billingLifecycle: BillingClientLifecycle by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies to the views inflated from the
        // layout.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        lifecycle.addObserver(billingLifecycle)

        // Observed with the activity as owner, so updates stop once it is destroyed.
        mainViewModel.onBoardingStateLiveData.observe(this, Observer { state ->
            if (!state.isShown) {
                FragmentNavigation.navigateToOnboardingFragment(navController)
            }
        })
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return when {
            // A true result from the input wrapper marks the event consumed and skips the default
            // dispatch.
            inputApiWrapper.dispatchKeyEvent(event) -> true
            else -> try {
                super.dispatchKeyEvent(event)
            } catch (e: Exception) {
                // Any exception from the default dispatch is swallowed and reported as not
                // handled.
                false
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean = navController.navigateUp()

    /**
     * Looked up on each access rather than cached, so it resolves against the current host
     * fragment.
     */
    private val navController: NavController
        get() = Navigation.findNavController(this, R.id.navigation_host_fragment)
}
