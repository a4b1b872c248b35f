/*
 * Converts plain text plus model span records into a styled SpannableStringBuilder built from
 * knife span objects, and cuts such text into per-line pieces. convertToSpanned maps each MSpan
 * through toSpanObjects and toKSpan into a span object with its range, then attaches them.
 * splitWithNewLine takes break positions from getNewLineLocations and slices with subSequence, so
 * each line keeps its part of the spans.
 */
package ua.ralsalia.speechway.util.span

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import io.github.mthli.knife.KSpan
import io.github.mthli.knife.kspans.KnBoldSpan
import io.github.mthli.knife.kspans.KnBulletSpan
import io.github.mthli.knife.kspans.KnHighlightSpan
import io.github.mthli.knife.kspans.KnItalicSpan
import io.github.mthli.knife.kspans.KnQuoteSpan
import io.github.mthli.knife.kspans.KnSpan
import io.github.mthli.knife.kspans.KnStrikethroughSpan
import io.github.mthli.knife.kspans.KnUnderlineSpan

import java.util.Stack

import ua.ralsalia.speechway.model.BoldSpan
import ua.ralsalia.speechway.model.HighlightSpan
import ua.ralsalia.speechway.model.ItalicSpan
import ua.ralsalia.speechway.model.MSpan
import ua.ralsalia.speechway.model.MSpanType
import ua.ralsalia.speechway.model.StrikeSpan
import ua.ralsalia.speechway.model.UnderlineSpan

class Spans {

    companion object {
        fun convertToSpanned(text: String, spans: List<MSpan>): SpannableStringBuilder {
            val kSpans = spans.map { it.toSpanObjects() }
            return SpannableStringBuilder(text).apply {
                kSpans.forEach {
                    // Quote and bullet spans are exclusive at both ends, so text typed at their
                    // edges stays outside. Inline styles are inclusive at the end, so text typed
                    // right after them continues the style.
                    val flag =
                        if (it.spanType is KnQuoteSpan || it.spanType is KnBulletSpan) {
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        } else {
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        }
                    // A highlight also gets a white foreground span over the same range, added
                    // before the highlight span itself.
                    if (it.spanType is KnHighlightSpan) {
                        setSpan(ForegroundColorSpan(Color.WHITE), it.startPosition, it.endPosition, flag)
                    }
                    setSpan(it.spanType, it.startPosition, it.endPosition, flag)
                }
            }
        }

        // split do not work with spans:
        fun splitWithNewLine(spannable: SpannableStringBuilder): MutableList<Spanned> {
            val spannedList = mutableListOf<Spanned>()
            val newLinePositions = getNewLineLocations(spannable)
            // The text length is pushed as the last end position, so the final line is included.
            // For example, "ab\ncd" gives the stack [2, 5]. Popping 5 uses start 2+1=3 and yields
            // "cd"; popping 2 leaves the stack empty, so start is 0 and it yields "ab". Inserting
            // at index 0 restores the original order.
            newLinePositions.push(spannable.length)

            while(!newLinePositions.isEmpty()) {
                val end = newLinePositions.pop()
                val start = if (newLinePositions.isEmpty()) 0 else newLinePositions.peek() + 1
                val newLineSeq = spannable.subSequence(start, end)
                spannedList.add(0, newLineSeq as Spanned)

            }

            return spannedList
        }

        private fun getNewLineLocations(unsegmented: Spanned): Stack<Int> {
            val newLineLocations: Stack<Int> = Stack()
            val contents = unsegmented.toString()
            var index = contents.indexOf('\n', 0)

            //store new line positions in a stack data structure
            while (index > 0) {
                //avoid double new lines
                if (contents[index - 1] != '\n') {
                    newLineLocations.push(index)
                    index = contents.indexOf('\n', newLineLocations.peek() + 1)
                } else {
                    index = contents.indexOf('\n', index + 1)
                }
                if (index >= contents.length) {
                    index = -1
                }
            }

            return newLineLocations
        }

        private fun MSpan.toSpanObjects(): KSpan {
            val kSpan = type.toKSpan()
            return KSpan(kSpan, start, end)
        }

        /**
         * A highlight carries its color theme's background color and name into the knife span.
         */
        private fun MSpanType.toKSpan(): KnSpan {
            return when (this) {
                is UnderlineSpan -> KnUnderlineSpan()
                is StrikeSpan -> KnStrikethroughSpan()
                is BoldSpan -> KnBoldSpan()
                is ItalicSpan -> KnItalicSpan()
                is HighlightSpan -> KnHighlightSpan(this.colorTheme.backgroundColor, this.colorTheme.name)
            }
        }
    }
}
