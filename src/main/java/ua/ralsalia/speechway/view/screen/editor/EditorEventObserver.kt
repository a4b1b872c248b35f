/*
 * Turns one-shot editor events from the view model into fragment actions: navigating to the
 * teleprompter or back, showing a toast for empty content, scrolling the pager after a delay, and
 * starting, advancing or finishing the tutorial.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.afterDelay

class EditorEventObserver(private val fragment: EditorFragment) : Observer<EditorEvent> {

    override fun onChanged(event: EditorEvent) {
        when (event) {
            is OpenTeleprompterEvent -> fragment.thisNavController().navigate(
                EditorFragmentDirections.actionPlay(event.scriptId)
            )
            is ContentIsEmptyEvent -> Toast.makeText(
                fragment.requireActivity(),
                R.string.script_toast_content_is_empty, Toast.LENGTH_SHORT
            ).show()
            is NavigateBackEvent -> fragment.navigateUp()
            is EditorFocusEvent -> {}
            is PagePositionChangeEvent -> afterDelay(100) {
                // Runs 100 ms later, then animates the pager to the requested page if the view
                // still exists.
                fragment.view
                    ?.findViewById<ViewPager2>(R.id.viewPager)
                    ?.setCurrentItem(event.position, true)
            }
            // Clearing first means states left from an earlier run are not added twice before the
            // tutorial restarts.
            Tutorial.Start -> {
                fragment.tutorial.clearStates()
                fragment.tutorial.addAllStates(fragment.tutorialStates)
                fragment.tutorial.start()
            }
            // Finish clears and destroys the tutorial, so a later Start must add the states again,
            // which the branch above does.
            Tutorial.Finish -> {
                fragment.tutorial.clearStates()
                fragment.tutorial.onDestroy()
            }
            Tutorial.Next -> fragment.tutorial.next()
        }
    }
}
