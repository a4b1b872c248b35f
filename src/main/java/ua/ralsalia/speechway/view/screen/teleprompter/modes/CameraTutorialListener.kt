/*
 * Fills in each camera-mode tutorial popup when it is inflated and wires its buttons to the
 * fragment's view model. The title and description are chosen by the step id in the TutorialState,
 * matched against the six step constants on CameraModeFragment. Next sends the current step id to
 * the view model, which picks what follows. Finish ends the tutorial without an id. For the
 * T_RECORD step, the Next button reads "got it" instead of "next".
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import android.view.View
import com.cleveroad.blur_tutorial.listener.SimpleTutorialListener
import com.cleveroad.blur_tutorial.state.tutorial.TutorialState
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import org.jetbrains.anko.textResource
import ua.ralsalia.speechway.R

class CameraTutorialListener(private val fragment: CameraModeFragment) : SimpleTutorialListener() {

    override fun onPopupViewInflated(state: TutorialState, popupView: View) {
        val btnNext = popupView.findViewById<MaterialButton>(R.id.btnNext)
        // The id of the step being shown goes with the click, so the view model knows which step
        // the user is leaving.
        btnNext.setOnClickListener { fragment.viewModel.onTutorialNextClicked(state.id) }
        val btnFinish = popupView.findViewById<MaterialButton>(R.id.btnFinish)
        btnFinish.setOnClickListener { fragment.viewModel.onTutorialFinishClicked() }
        popupView.findViewById<MaterialTextView>(R.id.tvTitle).textResource =
            when (state.id) {
                CameraModeFragment.T_WIDGET -> R.string.tutorial_camera_mode_widget_title
                CameraModeFragment.T_MOVE -> R.string.tutorial_camera_mode_move_title
                CameraModeFragment.T_RESIZE -> R.string.tutorial_camera_mode_resize_title
                CameraModeFragment.T_PLAY -> R.string.tutorial_camera_mode_play_title
                CameraModeFragment.T_SETTINGS -> R.string.tutorial_camera_mode_settings_title
                CameraModeFragment.T_RECORD -> R.string.tutorial_camera_mode_record_title
                else -> 0
            }
        popupView.findViewById<MaterialTextView>(R.id.tvDesc).textResource =
            when (state.id) {
                CameraModeFragment.T_WIDGET -> R.string.tutorial_camera_mode_widget_message
                CameraModeFragment.T_MOVE -> R.string.tutorial_camera_mode_move_message
                CameraModeFragment.T_RESIZE -> R.string.tutorial_camera_mode_resize_message
                CameraModeFragment.T_PLAY -> R.string.tutorial_camera_mode_play_message
                CameraModeFragment.T_SETTINGS -> R.string.tutorial_camera_mode_settings_message
                CameraModeFragment.T_RECORD -> R.string.tutorial_camera_mode_record_message
                else -> 0
            }
        // Every step except T_RECORD keeps the "next" label.
        btnNext.textResource = if (state.id != CameraModeFragment.T_RECORD) R.string.tutorial_next else R.string.tutorial_got_it
    }
}
