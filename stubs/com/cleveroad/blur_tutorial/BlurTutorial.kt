// Stand-in for BlurTutorial (com.cleveroad.blur_tutorial, not served), written for this app:
// a tutorial that dims its parent view, leaves the current state's view uncovered and shows a
// popup next to it, one state after another.
package com.cleveroad.blur_tutorial

import com.cleveroad.blur_tutorial.state.tutorial.TutorialState

interface BlurTutorial {
    fun addAllStates(states: List<TutorialState>)

    fun clearStates()

    /** Shows the first state; does nothing without states. */
    fun start()

    /** Leaves the current state and shows the next one, or finishes after the last. */
    fun next()

    /** Removes the overlay; the tutorial can be started again. */
    fun onDestroy()
}
