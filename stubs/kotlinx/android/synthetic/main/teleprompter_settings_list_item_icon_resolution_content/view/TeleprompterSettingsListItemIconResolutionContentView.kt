// Stand-in for the Kotlin Android Extensions synthetic accessors (plugin not usable): the views of
// layout teleprompter_settings_list_item_icon_resolution_content under a View, looked up by id.
package kotlinx.android.synthetic.main.teleprompter_settings_list_item_icon_resolution_content.view

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import ua.ralsalia.speechway.R

val View.item_icon_resolution_tv_resolution: AppCompatTextView
    get() = findViewById(R.id.item_icon_resolution_tv_resolution)
