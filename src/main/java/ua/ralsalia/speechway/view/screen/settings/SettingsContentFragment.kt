/*
 * Shows the settings preference screen and connects its premium and tutorial entries to
 * SettingsContentViewModel. Clicks and switch changes go to the view model. LiveData, observed
 * with the view lifecycle, sets the premium entry's visibility and summary and starts the Play
 * subscription screen when the view model sends an event. Listeners and observers are set up in
 * onViewCreated, after onCreatePreferences has inflated the preferences.
 */
package ua.ralsalia.speechway.view.screen.settings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.EventObserver
import ua.ralsalia.speechway.util.Intents

class SettingsContentFragment : PreferenceFragmentCompat() {

    val viewModel by viewModel<SettingsContentViewModel>()

    val premiumPreference: Preference?
        get() = findPreference("premium")
    /**
     * The cast throws if the "tutorial" key is missing or not a switch, whereas a missing premium
     * entry is simply skipped through the null-safe calls.
     */
    val tutorialPreference: SwitchPreferenceCompat
        get() = findPreference("tutorial") as SwitchPreferenceCompat

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_settings)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        premiumPreference?.setOnPreferenceClickListener {
            viewModel.onPremiumPreferenceClick()
            // Returning true marks the click as handled.
            return@setOnPreferenceClickListener true
        }

        with(tutorialPreference) {
            // Checked means tutorials have not been shown yet; the value is read once from the
            // view model.
            isChecked = viewModel.showTutorialState
            setOnPreferenceChangeListener { _, newValue ->
                viewModel.onTutorialStateChanged(newValue as Boolean)
                // Returning true lets the preference persist the new checked value.
                return@setOnPreferenceChangeListener true
            }
        }

        // The premium entry is only shown while a subscription is active
        viewModel.premiumState.observe(viewLifecycleOwner, Observer { state ->
            premiumPreference?.isVisible = state.isActive
        })

        // Each call returns a fresh mediator, so a recreated view observes a new one; a null value
        // leaves the previous summary in place.
        viewModel.getPremiumProductState().observe(viewLifecycleOwner, Observer { state ->

            if (state != null) {
                // For example, price "$1.99" and title "Premium" give the summary "$1.99 -
                // Premium".
                premiumPreference?.summary = state.price + " - " + state.title
            }
        })

        viewModel.openGooglePlaySubscriptionEvent.observe(viewLifecycleOwner, EventObserver { event ->
            startActivity(
                Intents.getGooglePlaySubscriptionIntent(
                    requireContext(),
                    event.sku
                )
            )
        })
    }
}
