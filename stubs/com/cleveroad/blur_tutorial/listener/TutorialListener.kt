// Stand-in for BlurTutorial (com.cleveroad.blur_tutorial, not served), written for this app:
// the hooks a tutorial calls as it walks through its states.
package com.cleveroad.blur_tutorial.listener

import android.view.View
import com.cleveroad.blur_tutorial.state.tutorial.TutorialState

interface TutorialListener {
    /** [state] is about to be shown. */
    fun onStateEnter(state: TutorialState)

    /** The popup of [state] was inflated and is about to be shown. */
    fun onPopupViewInflated(state: TutorialState, popupView: View)

    /** [state] was left, by next() or by finishing. */
    fun onStateExit(state: TutorialState)

    /** The last state was left. */
    fun onFinish()
}
