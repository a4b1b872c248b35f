package ua.ralsalia.speechway.view.screen.editor

import java.util.UUID
import ua.ralsalia.speechway.model.ContentItem
import ua.ralsalia.speechway.model.MCuePoint
import ua.ralsalia.speechway.model.MTextParagraph
import ua.ralsalia.speechway.model.ScriptContentPage
import ua.ralsalia.speechway.model.VContentItem
import ua.ralsalia.speechway.model.VCuePoint
import ua.ralsalia.speechway.model.VScriptPage
import ua.ralsalia.speechway.model.VTextParagraph
import ua.ralsalia.speechway.model.datasource.database.model.MScript

/**
 * Each conversion creates new random ids, so item ids differ from one conversion to the next.
 */
fun ContentItem.toV(): VContentItem = when (this) {
    is MTextParagraph -> VTextParagraph(
            id = UUID.randomUUID().toString(),
            text = text,
            spans = spans,
            last = false)
    is MCuePoint -> VCuePoint(id = UUID.randomUUID().toString())
}

fun ScriptContentPage.toV(): VScriptPage {
    // Number and count start at -1 until updateNumbers fills them in.
    return VScriptPage(id = id,
            number = -1,
            count = -1,
            title = title,
            contentItems = contentItems
                    .map { it.toV() }
                    .markLastTextParagraph()
                    .toMutableList())
}

private fun MScript.toV() = VScript(id, title, edited, created, content, pagesCount, empty = empty)

/**
 * Needs at least one text paragraph, or last() throws NoSuchElementException. Mutates items in
 * place and returns the same list.
 */
fun List<VContentItem>.markLastTextParagraph(): List<VContentItem> {
    filterIsInstance<VTextParagraph>().apply {
        forEach { it.last = false }
        last().last = true
    }
    return this
}

/**
 * Numbers are 1-based: three pages get 1/3, 2/3 and 3/3. Pages are mutated in place.
 */
fun List<VScriptPage>.updateNumbers(): List<VScriptPage> {
    forEachIndexed { index, page ->
        page.number = index + 1
        page.count = size
    }
    return this
}

/**
 * Item ids and the last flag are not carried into the stored model.
 */
fun VScriptPage.toM() = ScriptContentPage(id, title, contentItems.map { it.toM() }.toMutableList())

fun VContentItem.toM(): ContentItem = when (this) {
    is VTextParagraph -> MTextParagraph(text, spans)
    is VCuePoint -> MCuePoint
}
