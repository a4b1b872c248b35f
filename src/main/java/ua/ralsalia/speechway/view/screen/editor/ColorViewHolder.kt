/*
 * Shows one highlight color theme as a list cell. The background takes the theme color, and the
 * premium badge appears only for premium themes when showAsPremium is true. A tap reports the
 * bound theme to the callback.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoLogger
import ua.ralsalia.speechway.HighlightSpanColorTheme
import ua.ralsalia.speechway.R

class ColorViewHolder(itemView: View, callback: ColorsCallback) :
  RecyclerView.ViewHolder(itemView), AnkoLogger {

  private var currentColor: HighlightSpanColorTheme = HighlightSpanColorTheme.Standard

  init {
    // The listener reads currentColor at click time, so a recycled holder reports the theme that
    // bind set most recently.
    itemView.setOnClickListener { callback.onColorSelected(currentColor) }
  }

  fun bind(colorTheme: HighlightSpanColorTheme, showAsPremium:Boolean) {
    currentColor = colorTheme

    itemView.setBackgroundColor(colorTheme.backgroundColor)

    itemView.findViewById<AppCompatImageView>(R.id.imagePremium).visibility =
      if (colorTheme.premium && showAsPremium) View.VISIBLE else View.INVISIBLE

  }

}
