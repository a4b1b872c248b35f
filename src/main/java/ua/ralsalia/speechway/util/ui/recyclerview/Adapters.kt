/*
 * Builds an outer list adapter whose items are pages. Each page view holds a nested grid
 * RecyclerView that gets a fresh inner adapter when the view is initialised. On init, each page
 * takes the given width (or wrap content) and a grid of columnsCount columns; spacing decoration
 * is added only when a width is given. When a page's values change, the new list goes to the
 * existing nested adapter through submitList, and the nested adapter is not rebuilt.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import ua.ralsalia.speechway.R

class Adapters {
    companion object : AnkoLogger {
        fun <I : Any> createPagedSimpleListAdapter(
                columnsCount: Int,
                paramAdapter: () -> SimpleListAdapter<I>,
                width: Int? = null
        ): SimpleListAdapter<SimpleItemsPage<I>> =
                SimpleListAdapter.Builder(R.layout.preference_page_item_view, { it: SimpleItemsPage<I> -> it.id })
                        .onItemInit { view ->
                            view.layoutParams = ViewGroup.LayoutParams(width ?: wrapContent, matchParent)
                            // The side padding is the default margin plus the start padding; for
                            // example, 8px and 16px give 24px.
                            val itemSpacingMargin = view.resources.getDimensionPixelSize(R.dimen.teleprompter_settings_default_margin)
                            val sidePadding = itemSpacingMargin +
                                    view.resources.getDimensionPixelSize(R.dimen.teleprompter_settings_start_padding)
                            val recyclerItems = view.findViewById<RecyclerView>(R.id.recyclerItems)
                            recyclerItems.layoutManager = GridLayoutManager(recyclerItems.context, columnsCount, RecyclerView.VERTICAL, false)
                            // The decoration takes the page width as its recycler width, so it is
                            // added only when width is non-null.
                            width?.let {
                                recyclerItems.addItemDecoration(
                                        GridSpreadInsideItemDecoration(
                                                spanCount = columnsCount,
                                                recyclerWidth = width,
                                                sidePadding = sidePadding,
                                                itemSpacingMargin = itemSpacingMargin
                                        )
                                )
                            }
                            // The factory is called once for each page view created, so every page
                            // gets its own inner adapter.
                            recyclerItems.adapter = paramAdapter.invoke()
                            // The nested list's size does not depend on its contents, so changes
                            // to those contents do not trigger a relayout of the list itself.
                            recyclerItems.setHasFixedSize(true)
                        }
                        .onItemChange("items", { it: SimpleItemsPage<I> -> it.values }) { view, item: SimpleItemsPage<I> ->
                            info("Page ${item.id} items changed. Updating nested adapter.")
                            val recyclerItems = view.findViewById<RecyclerView>(R.id.recyclerItems)
                            val adapter = recyclerItems.adapter as SimpleListAdapter<I>
                            adapter.submitList(item.values)
                        }
                        .build()
    }
}
