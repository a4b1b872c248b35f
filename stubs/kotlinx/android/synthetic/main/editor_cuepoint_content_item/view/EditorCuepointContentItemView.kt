// Stand-in for the Kotlin Android Extensions synthetic accessors (kotlinx.android.synthetic, plugin not
// usable here), written for this app: the views of layout editor_cuepoint_content_item, looked up
// in the receiver view.
package kotlinx.android.synthetic.main.editor_cuepoint_content_item.view

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ua.ralsalia.speechway.R

val View.cuePointRoot: ConstraintLayout get() = findViewById(R.id.cuePointRoot)

val View.btnDeleteCuePoint: AppCompatImageView get() = findViewById(R.id.btnDeleteCuePoint)
