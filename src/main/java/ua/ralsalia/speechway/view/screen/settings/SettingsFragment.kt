/*
 * Sets up the settings screen. The layout is inflated in onCreateView, and all the remaining work
 * happens in onViewCreated, because setupViewElements and observeViewModel are empty here.
 * onViewCreated installs the toolbar as the activity's action bar, with a title and an up arrow,
 * and sizes the content container to the script content width. It also observes the reporting
 * preference to switch Crashlytics and Firebase performance collection on or off.
 */
package ua.ralsalia.speechway.view.screen.settings

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.crashlytics.android.Crashlytics
import com.google.firebase.perf.FirebasePerformance

import io.fabric.sdk.android.Fabric

import org.jetbrains.anko.dip
import org.koin.android.ext.android.inject

import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.model.datasource.prefs.DefaultPrefs
import ua.ralsalia.speechway.util.getScriptContentWidth
import ua.ralsalia.speechway.view.MainActivityFragment

class SettingsFragment : MainActivityFragment() {

    /**
     * Koin resolves this lazily, on first access, which happens in onViewCreated.
     */
    val defaultPreferences: DefaultPrefs by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.settings_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast requires the host activity to be an AppCompatActivity. setSupportActionBar must
        // run before supportActionBar is read, so that the up arrow goes on this toolbar.
        with(activity as AppCompatActivity) {
            setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
            requireView().findViewById<AppCompatTextView>(R.id.toolbarTitle).setText(R.string.settings_title)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            // Toolbar elevation exists only from API 21. dip(4) turns 4 dp into pixels, so at
            // density 2.0 the elevation is 8f. It falls back to 0f when activity is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireView().findViewById<Toolbar>(R.id.toolbar).elevation = activity?.dip(4)?.toFloat() ?: 0f
            }
        }


        // Set content width
        requireView().findViewById<FrameLayout>(R.id.contentContainer).layoutParams.width =
                activity?.getScriptContentWidth(true) ?: 0
        // Setting layoutParams.width alone does not re-measure the view; requestLayout applies the
        // new width. A null activity gives a width of 0.
        requireView().findViewById<FrameLayout>(R.id.contentContainer).requestLayout()

        // The observer gets the current value and every later change while the owner is active.
        // Because the check is enable == true, a null value takes the else branch. That branch
        // only switches performance collection off.
        defaultPreferences.isReportingEnabledLiveData.observe(thisLifecycleOwner(), Observer { enable ->
                        if (enable == true) {
                            Fabric.with(activity, Crashlytics())
                            FirebasePerformance.getInstance().isPerformanceCollectionEnabled = true
                        } else {
                            FirebasePerformance.getInstance().isPerformanceCollectionEnabled = false
                        }
                    })
    }

    override fun setupViewElements() {
    }

    override fun observeViewModel() {
    }
}
