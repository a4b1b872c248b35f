// Stand-in for BlurTutorial (com.cleveroad.blur_tutorial, not served), written for this app:
// the hook a tutorial calls as it shows each state's popup.
package com.cleveroad.blur_tutorial.listener

import android.view.View
import com.cleveroad.blur_tutorial.state.tutorial.TutorialState

interface TutorialListener {
    /** The popup of [state] was inflated and is about to be shown. */
    fun onPopupViewInflated(state: TutorialState, popupView: View)
}
