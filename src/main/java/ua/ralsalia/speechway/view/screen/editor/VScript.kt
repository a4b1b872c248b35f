/*
 * Models a script as it is edited on screen: a title, timestamps and a mutable list of pages.
 * createEmpty builds a blank script with one page holding one empty paragraph.
 * compareTitleAndContents checks whether it still matches a stored MScript and returns false at
 * the first difference found.
 */
package ua.ralsalia.speechway.view.screen.editor

import java.util.UUID
import ua.ralsalia.speechway.model.MTextParagraph
import ua.ralsalia.speechway.model.ScriptContentPage
import ua.ralsalia.speechway.model.datasource.database.model.MScript

data class VScript(
    var id: String,
    var title: String = "",
    var edited: Long = 0,
    var created: Long = 0,
    var content: MutableList<ScriptContentPage> = mutableListOf(),
    var pagesCount: Int = 1,
    var remoteContentId: String = "",
    var empty: Boolean? = true,
) {
    companion object {
        fun createEmpty(id: String): VScript {
            // The first page gets its own random id, separate from the script id.
            val uuid = UUID.randomUUID().toString()

            return VScript(
                id = id,
                content = mutableListOf(
                    ScriptContentPage(
                        id = uuid,
                        title = "",
                        contentItems = listOf(
                            MTextParagraph(
                                text = "",
                                spans = listOf()
                            )
                        )
                    )
                )
            )
        }
    }

    fun compareTitleAndContents(anotherScript: MScript): Boolean {
        if(title != anotherScript.title) return false
        if(pagesCount != anotherScript.pagesCount) return false
        // This is checked before the loop so the indexed lookup below cannot run past the other
        // script's pages.
        if(content.size != anotherScript.content.size) return false

        content.forEachIndexed { indexPage, page ->
            val anotherPage = anotherScript.content[indexPage]
            if(page.title != anotherPage.title) return false
            // zip stops at the shorter list, so without this check any extra items would go
            // unnoticed.
            if(page.contentItems.size != anotherPage.contentItems.size) return false
            if(page.contentItems.zip(anotherPage.contentItems).any { (first, second) -> !first.compare(second) }) return false
        }

        return true
    }
}
