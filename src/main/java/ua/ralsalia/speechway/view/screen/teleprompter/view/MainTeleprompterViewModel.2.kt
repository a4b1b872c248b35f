package ua.ralsalia.speechway.view.screen.teleprompter.view

import java.util.UUID

import ua.ralsalia.speechway.model.ContentItem
import ua.ralsalia.speechway.model.MCuePoint
import ua.ralsalia.speechway.model.MTextParagraph
import ua.ralsalia.speechway.model.ScriptContentPage
import ua.ralsalia.speechway.model.datasource.database.model.MScript
import ua.ralsalia.speechway.util.span.Spans
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem.MCuePointContentItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem.MTextParagraphContentItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeBasePosition
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeConfig

/**
 * pagesCount is copied from the script as is, not counted from the mapped pages.
 */
private fun MScript.toV(): VScript {
    return VScript(
        id = id,
        title = title,
        edited = edited,
        created = created,
        pages = content.map { page ->
            page.toV()
        },
        pagesCount = pagesCount,
        isEmpty = empty
    )
}

/**
 * Every page starts unselected, not marked last, with a default MarqueeConfig and base position
 * (0, 0f), since the source page carries none of these.
 */
private fun ScriptContentPage.toV(): VTeleprompterPage {
    return VTeleprompterPage(
        id = id,
        title = title,
        contentItems = contentItems.flatMap { it.toV() },
        isLastPage = false,
        isSelected = false,
        marqueeConfig = MarqueeConfig(),
        marqueeBasePosition = MarqueeBasePosition(0, 0f)
    )
}

/**
 * One source item can yield several marquee items, so callers flatten with flatMap. A cue point
 * always yields exactly one.
 */
private fun ContentItem.toV(): List<MContentItem> {
    return when (this) {
        // A paragraph becomes one marquee item per line
        is MTextParagraph -> this.text
            .let { Spans.convertToSpanned(it, this.spans) }
            .let { Spans.splitWithNewLine(it) }
            .map {
                // Ids are fresh random UUIDs, so converting the same script twice gives items with
                // different ids.
                MTextParagraphContentItem(
                    id = UUID.randomUUID().toString(),
                    text = it
                )
            }
        is MCuePoint -> listOf(
            MCuePointContentItem(id = UUID.randomUUID().toString())
        )
    }
}
