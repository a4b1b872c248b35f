// Stand-in for BlurTutorial (com.cleveroad.blur_tutorial, not served), written for this app:
// a TutorialListener whose hook does nothing, to override when needed.
package com.cleveroad.blur_tutorial.listener

import android.view.View
import com.cleveroad.blur_tutorial.state.tutorial.TutorialState

open class SimpleTutorialListener : TutorialListener {
    override fun onPopupViewInflated(state: TutorialState, popupView: View) {}
}
