/*
 * Diffs script pages by id for a list adapter and reports which parts of a page changed. The
 * changed parts come back as a payload of ScriptPageDiff values, so a page can be rebound partly.
 * None is never produced here.
 */
package ua.ralsalia.speechway.view.screen.editor

import androidx.recyclerview.widget.DiffUtil
import org.jetbrains.anko.AnkoLogger
import ua.ralsalia.speechway.model.VScriptPage

class ScriptPageDiffCallback : DiffUtil.ItemCallback<VScriptPage>(), AnkoLogger {

    override fun areItemsTheSame(oldItem: VScriptPage, newItem: VScriptPage): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: VScriptPage, newItem: VScriptPage): Boolean {
        // Uses non-short-circuiting and, so all four comparisons always run.
        return !isTitleNotEqual(oldItem, newItem) and
                !isNumberOrCountNotEqual(oldItem, newItem) and
                !isContentNotEqual(oldItem, newItem) and
                !isPremiumStatusNotEqual(oldItem, newItem)
    }

    override fun getChangePayload(
            oldItem: VScriptPage,
            newItem: VScriptPage
    ): List<ScriptPageDiff> {
        // The result lists one entry per differing part, in the order title, number and count,
        // content, premium status.
        val list = mutableListOf<ScriptPageDiff>()
        if (isTitleNotEqual(oldItem, newItem)) list.add(ScriptPageDiff.Title)
        if (isNumberOrCountNotEqual(oldItem, newItem)) list.add(ScriptPageDiff.NumberAndCount)
        if (isContentNotEqual(oldItem, newItem)) list.add(ScriptPageDiff.Content)
        if (isPremiumStatusNotEqual(oldItem, newItem)) list.add(ScriptPageDiff.PremiumStatus)
        return list
    }

    private fun isPremiumStatusNotEqual(oldItem: VScriptPage, newItem: VScriptPage): Boolean {
        return oldItem.showAsPremium != newItem.showAsPremium
    }

    private fun isTitleNotEqual(oldItem: VScriptPage, newItem: VScriptPage): Boolean {
        return oldItem.title != newItem.title
    }

    private fun isNumberOrCountNotEqual(oldItem: VScriptPage, newItem: VScriptPage): Boolean {
        return oldItem.number != newItem.number || oldItem.count != newItem.count
    }

    private fun isContentNotEqual(oldItem: VScriptPage, newItem: VScriptPage): Boolean {
        val newList = newItem.contentItems
        val oldList = oldItem.contentItems
        // Compares by membership only, so order and duplicates are ignored: old [a, b] and new [b,
        // a] count as equal, and so do [a, a, b] and [a, b]. Each check scans the other list, so
        // the cost grows with the product of the two lengths.
        return newList.any { it !in oldList }
                .or(oldList.any { it !in newList })
    }
}
