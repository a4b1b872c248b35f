/*
 * Asks whether to enable crash and performance reporting, stores the answer in DefaultPrefs,
 * applies it to Crashlytics and Firebase Performance, and then opens the library screen whichever
 * answer is given.
 */
package ua.ralsalia.speechway.view.screen.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.crashlytics.android.Crashlytics
import com.google.android.material.button.MaterialButton
import com.google.firebase.perf.FirebasePerformance
import io.fabric.sdk.android.Fabric
import org.koin.android.ext.android.inject
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.model.datasource.prefs.DefaultPrefs

class ReportsFragment : Fragment() {
  private val defaultPreferences: DefaultPrefs by inject()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
    inflater.inflate(R.layout.reports_fragment, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Accepting saves the preference, starts Crashlytics through Fabric with the host activity and
    // turns performance collection on before navigating.
    requireView().findViewById<MaterialButton>(R.id.btnYes).setOnClickListener {
      defaultPreferences.isReportingEnabled = true
      Fabric.with(activity, Crashlytics())
      FirebasePerformance.getInstance().isPerformanceCollectionEnabled = true
      navigateToLibraryFragment()
    }

    // Declining saves the preference and switches performance collection off; Crashlytics is not
    // started here.
    requireView().findViewById<MaterialButton>(R.id.btnNo).setOnClickListener {
      defaultPreferences.isReportingEnabled = false
      FirebasePerformance.getInstance().isPerformanceCollectionEnabled = false
      navigateToLibraryFragment()
    }
  }

  /**
   * Both buttons end here, so this screen leaves nothing on screen to come back to without a
   * choice.
   */
  private fun navigateToLibraryFragment() {
    findNavController().navigate(
      ReportsFragmentDirections.actionLibrary()
    )
  }


}
