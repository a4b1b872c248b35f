// Stand-in for the Knife rich-text fork (io.github.mthli.knife, not served), written for this app:
// the span types the editor sets on an Editable. Each one is the platform span that draws it.
package io.github.mthli.knife.kspans

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.BulletSpan
import android.text.style.QuoteSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

enum class KnSpanType { BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, HIGHLIGHT, QUOTE, BULLET }

/** A formatting span Knife manages; instances are set on the edited text as they are. */
interface KnSpan {
    val type: KnSpanType

    /** Flags used when the span is set: typing at the end of styled text continues the style. */
    val spanFlags: Int get() = Spanned.SPAN_EXCLUSIVE_INCLUSIVE

    /** A new span of the same kind, for setting it on another range. */
    fun copy(): KnSpan

    /** Whether [other] formats text the same way (same type and, for highlights, same colour). */
    fun sameKind(other: KnSpan): Boolean = other.type == type
}

class KnBoldSpan : StyleSpan(Typeface.BOLD), KnSpan {
    override val type get() = KnSpanType.BOLD
    override fun copy(): KnSpan = KnBoldSpan()
}

class KnItalicSpan : StyleSpan(Typeface.ITALIC), KnSpan {
    override val type get() = KnSpanType.ITALIC
    override fun copy(): KnSpan = KnItalicSpan()
}

class KnUnderlineSpan : UnderlineSpan(), KnSpan {
    override val type get() = KnSpanType.UNDERLINE
    override fun copy(): KnSpan = KnUnderlineSpan()
}

class KnStrikethroughSpan : StrikethroughSpan(), KnSpan {
    override val type get() = KnSpanType.STRIKETHROUGH
    override fun copy(): KnSpan = KnStrikethroughSpan()
}

/** Background colour [color]; [themeName] names the colour theme it was made from. */
class KnHighlightSpan(color: Int, val themeName: String) : BackgroundColorSpan(color), KnSpan {
    override val type get() = KnSpanType.HIGHLIGHT
    override fun copy(): KnSpan = KnHighlightSpan(backgroundColor, themeName)
    override fun sameKind(other: KnSpan): Boolean =
        other is KnHighlightSpan && other.backgroundColor == backgroundColor && other.themeName == themeName
}

class KnQuoteSpan : QuoteSpan(), KnSpan {
    override val type get() = KnSpanType.QUOTE
    override val spanFlags get() = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    override fun copy(): KnSpan = KnQuoteSpan()
}

class KnBulletSpan : BulletSpan(), KnSpan {
    override val type get() = KnSpanType.BULLET
    override val spanFlags get() = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    override fun copy(): KnSpan = KnBulletSpan()
}
