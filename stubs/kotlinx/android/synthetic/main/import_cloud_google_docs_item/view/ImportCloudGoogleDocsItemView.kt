// Stand-in for the Kotlin Android Extensions synthetic accessors (kotlinx.android.synthetic, plugin not
// usable here), written for this app: the views of layout import_cloud_google_docs_item, looked up
// in the receiver view.
package kotlinx.android.synthetic.main.import_cloud_google_docs_item.view

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import ua.ralsalia.speechway.R

val View.imIcon: AppCompatImageView get() = findViewById(R.id.imIcon)

val View.textTitle: AppCompatTextView get() = findViewById(R.id.textTitle)

val View.textSubtitle: AppCompatTextView get() = findViewById(R.id.textSubtitle)

val View.btnRadio: AppCompatRadioButton get() = findViewById(R.id.btnRadio)
