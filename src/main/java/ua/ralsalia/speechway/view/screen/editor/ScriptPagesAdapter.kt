/*
 * Shows a RecyclerView list of script pages, inflating one editor page layout per item and giving
 * every holder the same adapter callback. A full bind pushes the id, the number with the total
 * count, the title, the content and the premium flag. A payload bind pushes only the parts whose
 * ScriptPageDiff markers appear, so the page's other views are left as they are.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import org.jetbrains.anko.AnkoLogger
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.model.VScriptPage
import ua.ralsalia.speechway.util.ui.recyclerview.mergedChangeLists

class ScriptPagesAdapter(
    private val scriptPagesAdapterCallback: ScriptPagesAdapterCallback
) : ListAdapter<VScriptPage, PageViewHolder>(ScriptPageDiffCallback()), AnkoLogger {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.editor_page_view, parent, false)
        return PageViewHolder(view, scriptPagesAdapterCallback)
    }

    /**
     * Full bind. itemCount is the current list size, so each page gets its number paired with the
     * total, for example count 5 while five pages are listed.
     */
    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val currentPage = getItem(position)

        holder.bindId(currentPage.id)
        holder.bindNumberAndCount(currentPage.number, itemCount)
        holder.bindTitle(currentPage.title)
        holder.bindContent(currentPage.contentItems)
        holder.bindPremiumStatus(currentPage.showAsPremium)
    }

    /**
     * Partial bind. When the merged payload is anything other than a List, the super call falls
     * back to the full bind above.
     */
    override fun onBindViewHolder(holder: PageViewHolder, position: Int, payloads: MutableList<Any>) {
        val currentPage = getItem(position)

        @Suppress("UNCHECKED_CAST")
        when (val payload = payloads.mergedChangeLists()) {
            is List<*> -> {
                // The change lists of every pending payload, merged. Unchecked cast: assumes payload
                // lists hold only ScriptPageDiff values. The id is never rebound here.
                val pageDiffList = payload as List<ScriptPageDiff>
                // Each check stands alone. A diff naming Title and Content rebinds both and leaves
                // the number and premium views untouched.
                if (pageDiffList.contains(ScriptPageDiff.NumberAndCount)) holder.bindNumberAndCount(
                    currentPage.number,
                    itemCount
                )
                if (pageDiffList.contains(ScriptPageDiff.Title)) holder.bindTitle(currentPage.title)
                if (pageDiffList.contains(ScriptPageDiff.Content)) holder.bindContent(currentPage.contentItems)
                if (pageDiffList.contains(ScriptPageDiff.PremiumStatus)) holder.bindPremiumStatus(
                    currentPage.showAsPremium
                )

            }
            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }
}
