/*
 * Inflates and binds one library row: the title, the edit date, the page count and a play button
 * whose look depends on selection mode. The click, long-click and play-button listeners are set
 * once in init. They read the id stored by the last full bind at click time, so a recycled holder
 * reports its current item. bind sets every part of the row, while the separate bind methods let
 * the adapter refresh only the parts named in a diff payload.
 */
package ua.ralsalia.speechway.view.screen.library

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.setHintResource

import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.format.TimeFormatter
import ua.ralsalia.speechway.util.getStyleColor

class LibraryItemViewHolder(
    view: View,
    val callback: LibraryItemCallback
) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup, callback: LibraryItemCallback): LibraryItemViewHolder {
            return LibraryItemViewHolder(
                view = LayoutInflater.from(parent.context).inflate(
                    R.layout.library_item_view,
                    parent,
                    false
                ),
                callback = callback
            )
        }
    }

    /**
     * Only bind sets this, and partial rebinds keep it; that holds because the adapter treats rows
     * with equal ids as the same item.
     */
    private var id: String = ""

    init {
        view.setOnClickListener {
            callback.onItemClick(id)
        }
        view.setOnLongClickListener {
            callback.onItemLongClick(id)
            // Returning true consumes the long press, so no plain click follows it.
            true
        }
        view.findViewById<AppCompatImageView>(R.id.btnGo).setOnClickListener {
            callback.onPlayBtnClick(id)
        }
    }

    private fun bindId(item: VScriptListItem) {
        this.id = item.id
    }

    fun bind(item: VScriptListItem) {
        itemView.apply {
            bindId(item)
            bindDateAndPagesCount(item)
            bindSelection(item)
            bindTitle(item)
            bindEmptiness(item)
        }
    }

    /**
     * Tablets show the date and the page count in two views. Other devices put both into textDate
     * through one format string and clear textPageCount. pagesCount both picks the plural form and
     * fills it in, so 3 gives the text for three pages.
     */
    fun bindDateAndPagesCount(item: VScriptListItem) {
        itemView.apply {
            val date = TimeFormatter.formatDateWithMonthAbbrev(context, item.edited)
            val pagesCount = resources.getQuantityString(
                R.plurals.home_script_page,
                item.pagesCount,
                item.pagesCount
            )
            val isTablet = resources.getBoolean(R.bool.isTablet)
            findViewById<AppCompatTextView>(R.id.textDate).text =
                if (isTablet) date else resources.getString(
                    R.string.home_script_date_and_page_count, date, pagesCount)
            findViewById<AppCompatTextView>(R.id.textPageCount).text =
                if (isTablet) pagesCount else ""
        }
    }

    fun bindTitle(item: VScriptListItem) {
        itemView.apply {
            findViewById<AppCompatTextView>(R.id.textTitle).apply {
                text = item.title
                setHintResource(R.string.home_script_hint)
            }
        }
    }

    fun bindEmptiness(item: VScriptListItem) {
        itemView.apply {
            val btnGo = findViewById<AppCompatImageView>(R.id.btnGo)
            // The button is dimmed to half opacity only for an empty script that is not selected;
            // a selected empty script stays fully opaque with its check mark.
            btnGo.alpha = if (item.isEmpty && !item.isSelected) 0.5f else 1f
        }
    }

    fun bindSelection(item: VScriptListItem) {
        itemView.apply {
            isSelected = item.isSelected

            // Outside selection mode the button shows a play arrow tinted colorOnPrimary. In
            // selection mode it uses the selection background. A selected row then shows a check
            // mark tinted colorOnSecondary, and an unselected row shows a transparent image tinted
            // colorSecondary.
            itemView.findViewById<AppCompatImageView>(R.id.btnGo).let {
                it.isSelected = item.isSelected
                it.setBackgroundResource(
                    if (item.isSelectionModeEnabled) R.drawable.library_item_play_btn_selection_bg
                    else R.drawable.library_item_play_btn_bg_ripple
                )
                it.setImageResource(
                    if (item.isSelectionModeEnabled) {
                        if (item.isSelected) R.drawable.ic_round_done
                        else android.R.color.transparent
                    } else R.drawable.ic_round_play_arrow
                )

                val colorResId = if (item.isSelectionModeEnabled) {
                    if (item.isSelected) R.attr.colorOnSecondary
                    else R.attr.colorSecondary
                } else R.attr.colorOnPrimary

                // The tint is applied after setImageResource, so it targets the drawable that was
                // just set.
                DrawableCompat.setTint(it.drawable, it.context.getStyleColor(colorResId))
            }
        }
    }
}
