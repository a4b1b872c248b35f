@file:JvmName("MarqueeViewModelDelegateImplKt")

package ua.ralsalia.speechway.view.screen.teleprompter

import java.util.UUID

import ua.ralsalia.speechway.model.ContentItem
import ua.ralsalia.speechway.model.MCuePoint
import ua.ralsalia.speechway.model.MTextParagraph
import ua.ralsalia.speechway.model.ScriptContentPage
import ua.ralsalia.speechway.model.datasource.database.model.MScript
import ua.ralsalia.speechway.util.span.Spans
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeBasePosition
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeConfig
import ua.ralsalia.speechway.view.screen.teleprompter.view.VScript
import ua.ralsalia.speechway.view.screen.teleprompter.view.VTeleprompterPage

internal fun MScript.toV(): VScript {
    return VScript(
        id = id,
        title = title,
        edited = edited,
        created = created,
        content = content.map { it.toV() }.toMutableList(),
        pagesCount = pagesCount,
        empty = empty,
    )
}

private fun ScriptContentPage.toV(): VTeleprompterPage {
    // Every converted page starts stopped, off padding, with a default marquee config and the
    // position at zero.
    return VTeleprompterPage(
        id = id,
        title = title,
        contentItems = contentItems.flatMap { it.toV() },
        isPlaying = false,
        isSidePaddingShown = false,
        config = MarqueeConfig(),
        contentPosition = MarqueeBasePosition(0, 0f),
    )
}

/**
 * A paragraph can yield several items, one per line, while a cue point yields exactly one.
 */
private fun ContentItem.toV(): List<MContentItem> {
    return when (this) {
        is MTextParagraph -> {
            val spanned = Spans.convertToSpanned(text, spans)
            // The split runs on already styled text, after spans are applied.
            val newLineSpanned = Spans.splitWithNewLine(spanned)
            // Ids are random on each conversion, so converting the same script twice gives
            // different item ids.
            newLineSpanned.map { MContentItem.MTextParagraphContentItem(id = UUID.randomUUID().toString(), text = it) }
        }

        is MCuePoint -> return listOf(MContentItem.MCuePointContentItem(id = UUID.randomUUID().toString()))
    }
}
