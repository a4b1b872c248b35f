@file:JvmName("EditorAdapterKt")

package ua.ralsalia.speechway.view.screen.editor

import android.content.Context
import android.widget.EditText
import io.github.mthli.knife.KParagraph
import io.github.mthli.knife.KSpan
import io.github.mthli.knife.kspans.KnBoldSpan
import io.github.mthli.knife.kspans.KnHighlightSpan
import io.github.mthli.knife.kspans.KnItalicSpan
import io.github.mthli.knife.kspans.KnSpan
import io.github.mthli.knife.kspans.KnStrikethroughSpan
import io.github.mthli.knife.kspans.KnUnderlineSpan
import ua.ralsalia.speechway.HighlightSpanColorTheme
import ua.ralsalia.speechway.model.BoldSpan
import ua.ralsalia.speechway.model.HighlightSpan
import ua.ralsalia.speechway.model.ItalicSpan
import ua.ralsalia.speechway.model.MSpan
import ua.ralsalia.speechway.model.MSpanType
import ua.ralsalia.speechway.model.StrikeSpan
import ua.ralsalia.speechway.model.UnderlineSpan
import ua.ralsalia.speechway.model.VTextParagraph

/**
 * Turns the field off and back on; keep this order so it ends enabled.
 */
internal fun EditText.fixTextViewDoesNotSupportTextSelectionBug() {
    isEnabled = false
    isEnabled = true
}

internal fun KnSpan.mapToSpan(): MSpanType {
    return when (this) {
        is KnUnderlineSpan -> UnderlineSpan
        is KnStrikethroughSpan -> StrikeSpan
        is KnBoldSpan -> BoldSpan
        is KnItalicSpan -> ItalicSpan
        is KnHighlightSpan -> HighlightSpan(
            HighlightSpanColorTheme.valueOf(this.themeName)
        )
        else -> {
            // Any other span subclass stops the conversion.
            throw NotImplementedError()
        }
    }
}

internal fun KSpan.mapToSpan(): MSpan {
    return MSpan(
        type = this.spanType.mapToSpan(),
        start = startPosition,
        end = endPosition
    )
}

fun MSpanType.toKSpan(context: Context): KnSpan {
    return when (this) {
        is UnderlineSpan -> KnUnderlineSpan()
        is StrikeSpan -> KnStrikethroughSpan()
        is BoldSpan -> KnBoldSpan()
        is ItalicSpan -> KnItalicSpan()
        is HighlightSpan -> {
            KnHighlightSpan(colorTheme.backgroundPureColor, colorTheme.name)
        }
    }
}

/**
 * The result is never marked as last.
 */
internal fun KParagraph.toTextParagraph(id: String): VTextParagraph {
    return VTextParagraph(
        id = id,
        text = this.text,
        spans = this.spans.map { it.mapToSpan() },
        isLast = false
    )
}
