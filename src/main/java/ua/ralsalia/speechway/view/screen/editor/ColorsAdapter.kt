/*
 * Lists every HighlightSpanColorTheme value in declaration order, one ColorViewHolder per theme,
 * and forwards taps to the callback.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.Delegates
import ua.ralsalia.speechway.HighlightSpanColorTheme
import ua.ralsalia.speechway.R

class ColorsAdapter(private val callback: ColorsCallback) : RecyclerView.Adapter<ColorViewHolder>() {

  val values = HighlightSpanColorTheme.values().toList()

  /**
   * Any assignment, even of the same value, rebinds every row, so each holder gets the new flag as
   * its showAsPremium argument.
   */
  var isPremium: Boolean by Delegates.observable(false) { _, _, _ ->
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
    // With attachToRoot false the parent only supplies layout params, and RecyclerView adds the
    // view itself.
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.editor_popup_colors_item, parent, false)
    return ColorViewHolder(view, callback)
  }

  override fun getItemCount() = values.size

  override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
    holder.bind(values[position], isPremium)
  }

}
