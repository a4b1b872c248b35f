// Stand-in for BlurTutorial (com.cleveroad.blur_tutorial, not served), written for this app:
// a TutorialListener whose hooks do nothing, to override only the ones needed.
package com.cleveroad.blur_tutorial.listener

import android.view.View
import com.cleveroad.blur_tutorial.state.tutorial.TutorialState

open class SimpleTutorialListener : TutorialListener {
    override fun onStateEnter(state: TutorialState) {}
    override fun onPopupViewInflated(state: TutorialState, popupView: View) {}
    override fun onStateExit(state: TutorialState) {}
    override fun onFinish() {}
}
