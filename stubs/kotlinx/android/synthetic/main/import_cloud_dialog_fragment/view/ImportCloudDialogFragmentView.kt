// Stand-in for the Kotlin Android Extensions synthetic accessors (kotlinx.android.synthetic, plugin not
// usable here), written for this app: the views of layout import_cloud_dialog_fragment, looked up
// in the receiver view.
package kotlinx.android.synthetic.main.import_cloud_dialog_fragment.view

import android.view.View
import android.widget.ProgressBar
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.ralsalia.speechway.R

val View.toolbar: Toolbar get() = findViewById(R.id.toolbar)

val View.toolbarTitle: AppCompatTextView get() = findViewById(R.id.toolbarTitle)

val View.googleDriveRecyclerView: RecyclerView get() = findViewById(R.id.googleDriveRecyclerView)

val View.signInButton: MaterialButton get() = findViewById(R.id.signInButton)

val View.imAccount: AppCompatImageView get() = findViewById(R.id.imAccount)

val View.btnImport: FloatingActionButton get() = findViewById(R.id.btnImport)

val View.progressBar: ProgressBar get() = findViewById(R.id.progressBar)

val View.emptyViewSwitcher: ViewSwitcher get() = findViewById(R.id.emptyViewSwitcher)
