// Stand-in for the Knife rich-text fork (io.github.mthli.knife, not served), written for this app:
// toggles and clears KnSpan formatting on an EditText's Editable and reports selection, text and
// span changes to one listener.
package io.github.mthli.knife

import android.text.Editable
import android.text.NoCopySpan
import android.text.Selection
import android.text.SpanWatcher
import android.text.Spannable
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import io.github.mthli.knife.kspans.KnSpan

class Knife(private val editText: EditText) {

    interface OnSelectionChangedListener {
        /** The selection or cursor moved. */
        fun onSelectionChanged()

        /** The text changed (spans may have moved or shrunk with it). */
        fun onSpanWithTextChanged()

        /** Spans were toggled or cleared; the text is unchanged. */
        fun onSpanChanged()
    }

    private var listener: OnSelectionChangedListener? = null

    /** Set while the text is replaced from code, so nothing is reported. */
    private var muted = false
    private var lastSelectionStart = -1
    private var lastSelectionEnd = -1

    /** Watches the selection spans of the current Editable; not copied into a new Editable. */
    private val selectionWatcher = object : SpanWatcher, NoCopySpan {
        override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) = selectionMoved(text, what)
        override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {}
        override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) =
            selectionMoved(text, what)
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // setText brings a new Editable: watch its selection too.
            watch(s)
            // Spans whose text was deleted are dropped.
            s.getSpans(0, s.length, KnSpan::class.java)
                .filter { s.getSpanStart(it) >= s.getSpanEnd(it) }
                .forEach { s.removeSpan(it) }
            if (!muted) listener?.onSpanWithTextChanged()
        }
    }

    init {
        editText.addTextChangedListener(textWatcher)
        editText.text?.let { watch(it) }
    }

    fun setSelectionListener(listener: OnSelectionChangedListener) {
        this.listener = listener
    }

    /** Every KnSpan of the text with its range, in text order. */
    val kSpans: List<KSpan>
        get() {
            val text = editText.text ?: return emptyList()
            return text.getSpans(0, text.length, KnSpan::class.java)
                .map { KSpan(it, text.getSpanStart(it), text.getSpanEnd(it)) }
                .filter { it.startPosition < it.endPosition }
                .sortedWith(compareBy({ it.startPosition }, { it.endPosition }))
        }

    /**
     * The spans that format the whole selection; for a cursor, those that format the character
     * before it (or the first character, at the start of the text).
     */
    val spansAtSelection: List<KnSpan>
        get() {
            val text = editText.text ?: return emptyList()
            val (start, end) = selection() ?: return emptyList()
            val found = text.getSpans(start, end, KnSpan::class.java).filter {
                val spanStart = text.getSpanStart(it)
                val spanEnd = text.getSpanEnd(it)
                if (start == end) {
                    (spanStart < start && start <= spanEnd) || (start == 0 && spanStart == 0 && spanEnd > 0)
                } else {
                    spanStart <= start && spanEnd >= end
                }
            }
            return found.fold(mutableListOf()) { kinds, span ->
                if (kinds.none { it.sameKind(span) }) kinds.add(span)
                kinds
            }
        }

    /**
     * Removes [span]'s formatting from the selection when the whole selection already has it;
     * otherwise formats the selection with it (a highlight of another colour is replaced).
     */
    fun toggle(span: KnSpan) {
        val text = editText.text ?: return
        val (start, end) = selection() ?: return
        if (start == end) return
        val present = text.getSpans(start, end, KnSpan::class.java).any {
            it.sameKind(span) && text.getSpanStart(it) <= start && text.getSpanEnd(it) >= end
        }
        cut(text, start, end) { it.type == span.type }
        if (!present) {
            text.setSpan(span.copy(), start, end, span.spanFlags)
            merge(text, span)
        }
        spansChanged()
    }

    /** Removes every KnSpan from the selected text, splitting spans that reach beyond it. */
    fun clearFormat() {
        val text = editText.text ?: return
        val (start, end) = selection() ?: return
        if (start == end) return
        cut(text, start, end) { true }
        spansChanged()
    }

    /** Replaces the text and its spans without reporting a change. */
    fun setTextAndSpans(text: String, spans: List<KSpan>) {
        val hadFocus = editText.hasFocus()
        val oldSelection = selection()
        muted = true
        try {
            editText.setText(text)
            val editable = editText.text ?: return
            spans.forEach {
                val start = it.startPosition.coerceIn(0, editable.length)
                val end = it.endPosition.coerceIn(0, editable.length)
                if (start < end) editable.setSpan(it.spanType.copy(), start, end, it.spanType.spanFlags)
            }
            if (hadFocus && oldSelection != null) {
                Selection.setSelection(
                    editable,
                    oldSelection.first.coerceAtMost(editable.length),
                    oldSelection.second.coerceAtMost(editable.length)
                )
            }
        } finally {
            muted = false
            editText.text?.let {
                lastSelectionStart = Selection.getSelectionStart(it)
                lastSelectionEnd = Selection.getSelectionEnd(it)
            }
        }
    }

    /**
     * Splits the text at [pos] into the part before and the part after it, each with the spans
     * that lie in it, positioned from its own start. An out-of-range [pos] gives the whole text as
     * one part.
     */
    fun getSplitSpanInfo(pos: Int): List<KParagraph> {
        val text = editText.text?.toString() ?: return emptyList()
        val spans = kSpans
        if (pos < 0 || pos > text.length) return listOf(KParagraph(text, spans))
        val before = spans.filter { it.startPosition < pos }
            .map { KSpan(it.spanType, it.startPosition, minOf(it.endPosition, pos)) }
        val after = spans.filter { it.endPosition > pos }
            .map { KSpan(it.spanType.copy(), maxOf(it.startPosition, pos) - pos, it.endPosition - pos) }
        return listOf(KParagraph(text.substring(0, pos), before), KParagraph(text.substring(pos), after))
    }

    private fun selection(): Pair<Int, Int>? {
        val start = editText.selectionStart
        val end = editText.selectionEnd
        if (start < 0 || end < 0) return null
        return minOf(start, end) to maxOf(start, end)
    }

    private fun watch(text: Spannable) {
        if (text.getSpans(0, text.length, selectionWatcher.javaClass).isEmpty()) {
            text.setSpan(selectionWatcher, 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    private fun selectionMoved(text: Spannable, what: Any) {
        if (what !== Selection.SELECTION_START && what !== Selection.SELECTION_END) return
        // The first half of a two-part selection change.
        if (text.getSpanFlags(what) and Spanned.SPAN_INTERMEDIATE != 0) return
        val start = Selection.getSelectionStart(text)
        val end = Selection.getSelectionEnd(text)
        if (start == lastSelectionStart && end == lastSelectionEnd) return
        lastSelectionStart = start
        lastSelectionEnd = end
        if (!muted) listener?.onSelectionChanged()
    }

    private fun spansChanged() {
        if (!muted) listener?.onSpanChanged()
    }

    /** Removes the spans matching [which] from start..end; their parts outside it stay. */
    private fun cut(text: Spannable, start: Int, end: Int, which: (KnSpan) -> Boolean) {
        text.getSpans(start, end, KnSpan::class.java).filter(which).forEach { span ->
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)
            val flags = text.getSpanFlags(span)
            if (spanStart >= end || spanEnd <= start) return@forEach
            text.removeSpan(span)
            if (spanStart < start) text.setSpan(span, spanStart, start, flags)
            if (spanEnd > end) text.setSpan(if (spanStart < start) span.copy() else span, end, spanEnd, flags)
        }
    }

    /** Joins overlapping or touching spans of [kind]'s kind into one. */
    private fun merge(text: Spannable, kind: KnSpan) {
        val spans = text.getSpans(0, text.length, KnSpan::class.java)
            .filter { it.sameKind(kind) }
            .sortedBy { text.getSpanStart(it) }
        var current: KnSpan? = null
        for (span in spans) {
            val kept = current
            if (kept != null && text.getSpanStart(span) <= text.getSpanEnd(kept)) {
                val end = maxOf(text.getSpanEnd(kept), text.getSpanEnd(span))
                val flags = text.getSpanFlags(kept)
                val start = text.getSpanStart(kept)
                text.removeSpan(span)
                text.setSpan(kept, start, end, flags)
            } else {
                current = span
            }
        }
    }
}
