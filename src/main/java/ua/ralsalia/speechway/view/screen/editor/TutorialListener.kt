/*
 * Fills each tutorial popup when it is inflated: the state id picks the title and description
 * strings, and the next and finish buttons are wired to the editor's view model. Id 6 gets a
 * different label on the next button, which fits the view model, where id 6 is the step that
 * finishes the tutorial and opens the teleprompter.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.view.View
import com.cleveroad.blur_tutorial.listener.SimpleTutorialListener
import com.cleveroad.blur_tutorial.state.tutorial.TutorialState
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import org.jetbrains.anko.textResource
import ua.ralsalia.speechway.R

class TutorialListener(private val fragment: EditorFragment) : SimpleTutorialListener() {

    override fun onPopupViewInflated(state: TutorialState, popupView: View) {
        // Listeners are set on every inflation, so each click reports the id of the popup's own
        // state.
        popupView.findViewById<MaterialButton>(R.id.btnNext).setOnClickListener {
            fragment.viewModel.onTutorialNextClicked(state.id)
        }
        popupView.findViewById<MaterialButton>(R.id.btnFinish).setOnClickListener {
            fragment.viewModel.onTutorialFinishClicked()
        }
        popupView.findViewById<MaterialTextView>(R.id.tvTitle).textResource = when (state.id) {
            0 -> R.string.tutorial_edit_intro_title
            1 -> R.string.tutorial_edit_script_name_title
            2 -> R.string.tutorial_edit_pages_name_title
            3 -> R.string.tutorial_edit_content_title
            4 -> R.string.tutorial_edit_add_page_title
            5 -> R.string.tutorial_edit_import_title
            6 -> R.string.tutorial_edit_launch_title
            else -> 0
        }
        popupView.findViewById<MaterialTextView>(R.id.tvDesc).textResource = when (state.id) {
            0 -> R.string.tutorial_edit_intro_message
            1 -> R.string.tutorial_edit_script_name_message
            2 -> R.string.tutorial_edit_pages_name_message
            3 -> R.string.tutorial_edit_content_message
            4 -> R.string.tutorial_edit_add_page_message
            5 -> R.string.tutorial_edit_import_message
            6 -> R.string.tutorial_edit_launch_message
            else -> 0
        }
        // Only the final step relabels the next button, because clicking it there also launches
        // the teleprompter.
        popupView.findViewById<MaterialButton>(R.id.btnNext).textResource = if (state.id != 6) R.string.tutorial_next else R.string.tutorial_edit_launch_next
    }
}
