// Stand-in for the Kotlin Android Extensions synthetic accessors (kotlinx.android.synthetic, plugin not
// usable here), written for this app: the views of layout import_cloud_dialog_fragment, looked up
// in the receiver activity's window (null when that window has none).
package kotlinx.android.synthetic.main.import_cloud_dialog_fragment

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import ua.ralsalia.speechway.R

val Activity.toolbar: Toolbar? get() = findViewById(R.id.toolbar)
