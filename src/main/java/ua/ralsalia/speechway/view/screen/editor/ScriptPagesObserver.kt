package ua.ralsalia.speechway.view.screen.editor

import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.model.VScriptPage
import ua.ralsalia.speechway.util.afterDelay

class ScriptPagesObserver(private val fragment: EditorFragment) : Observer<List<VScriptPage>> {

    override fun onChanged(pages: List<VScriptPage>) {
        // The new list is handed to the adapter before the pager is made visible.
        fragment.scriptPagesAdapter.submitList(pages)

        // Reveal the pager shortly after the pages have been submitted, unless the view is gone by
        // then (as after deleting the script).
        afterDelay(50) {
            fragment.view
                ?.findViewById<ViewPager2>(R.id.viewPager)
                ?.visibility = View.VISIBLE
        }

        // The loading dialog hides at once, about 50 ms before the pager appears.
        fragment.showLoadingDialog(false)
    }
}
