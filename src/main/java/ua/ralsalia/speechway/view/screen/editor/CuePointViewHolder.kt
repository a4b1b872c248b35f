/*
 * Shows a cue point row whose tap toggles a delete button between two constraint positions with an
 * animated transition. The delete button forwards the row's id to the callback. The open or closed
 * state lives in deleteOpened, and bind resets it to closed.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import kotlinx.android.synthetic.main.editor_cuepoint_content_item.view.*
import kotlin.properties.Delegates
import org.jetbrains.anko.dip
import ua.ralsalia.speechway.R

class CuePointViewHolder(itemView: View, cuePointCallback: CuePointCallback?) :
    ContentViewHolder(itemView) {

    // Slides the delete button in or out with an animated constraint change
    var deleteOpened: Boolean by Delegates.observable(false) { _, _, newValue ->
        val constraintSet = ConstraintSet()
        constraintSet.clone(itemView.cuePointRoot)
        // When open, the button's left edge is pinned 8dp inside the content's left edge.
        if (newValue) {
            constraintSet.clear(R.id.btnDeleteCuePoint, ConstraintSet.RIGHT)
            constraintSet.connect(
                R.id.btnDeleteCuePoint,
                ConstraintSet.LEFT,
                R.id.layoutCueContent,
                ConstraintSet.LEFT,
                itemView.context.dip(8)
            )
        } else {
            // When closed, the button's right edge sits 2dp to the left of the content's left
            // edge.
            constraintSet.clear(R.id.btnDeleteCuePoint, ConstraintSet.LEFT)
            constraintSet.connect(
                R.id.btnDeleteCuePoint,
                ConstraintSet.RIGHT,
                R.id.layoutCueContent,
                ConstraintSet.LEFT,
                itemView.context.dip(2)
            )
        }
        val transition = AutoTransition()
        // This must start before applyTo so the transition records the old layout and animates to
        // the new one.
        TransitionManager.beginDelayedTransition(itemView.cuePointRoot, transition)
        constraintSet.applyTo(itemView.cuePointRoot)
    }

    init {
        itemView.btnDeleteCuePoint.setOnClickListener {
            // Nothing happens when no callback was supplied.
            cuePointCallback?.onCuePointDeleteRequest(itemId)
        }
        itemView.setOnClickListener {
            deleteOpened = !deleteOpened
        }
    }

    fun bind() {
        deleteOpened = false
    }

}
