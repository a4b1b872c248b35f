/*
 * Hosts the About screen by inflating about_fragment. In setupViewElements it sets up the toolbar
 * as the action bar, with a title, elevation and up navigation, then sizes the content container.
 * Unlike SettingsFragment, this work lives in setupViewElements. It therefore relies on that
 * method being called after the view exists, because requireView throws otherwise.
 */
package ua.ralsalia.speechway.view.screen.settings.about

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import org.jetbrains.anko.dip

import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.getScriptContentWidth
import ua.ralsalia.speechway.view.MainActivityFragment

class AboutFragment : MainActivityFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.about_fragment, container, false)

    override fun setupViewElements() {
        with(activity as AppCompatActivity) {
            setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
            // The title reuses the same settings_title string that SettingsFragment shows.
            requireView().findViewById<AppCompatTextView>(R.id.toolbarTitle).setText(R.string.settings_title)

            // Elevation is set only on API 21 and above. dip(4) gives 8f at density 2.0, or 0f if
            // activity is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireView().findViewById<Toolbar>(R.id.toolbar).elevation = activity?.dip(4)?.toFloat() ?: 0f
            }
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // Set content width
        requireView().findViewById<FrameLayout>(R.id.contentContainer).layoutParams.width =
                activity?.getScriptContentWidth(true) ?: 0
        // requestLayout makes the changed width take effect. A null activity leaves the width at
        // 0.
        requireView().findViewById<FrameLayout>(R.id.contentContainer).requestLayout()
    }

    override fun observeViewModel() {
    }
}
