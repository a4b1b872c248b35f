/*
 * Binds one editable text paragraph to a Knife rich-text editor and reports its activity through
 * ContentCallback. When the paragraph gains focus, it stamps the holder's itemId onto a driver
 * object and hands the driver out. Outside code can then toggle spans, clear formatting or split
 * the paragraph at the cursor. Knife listener events become span toggles, span edits and
 * text-with-span edits. The custom action mode marks selection start and end, and an accessibility
 * hook reports cursor moves.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.widget.AppCompatEditText
import io.github.mthli.knife.KSpan
import io.github.mthli.knife.Knife
import io.github.mthli.knife.kspans.KnSpan
import org.jetbrains.anko.AnkoLogger
import ua.ralsalia.speechway.model.MSpan
import ua.ralsalia.speechway.model.VTextParagraph
import ua.ralsalia.speechway.util.getSelectionYPos

class TextParagraphViewHolder(itemView: View, contentCallback: ContentCallback) :
    ContentViewHolder(itemView), AnkoLogger {
    private val editText: AppCompatEditText = itemView as AppCompatEditText
    private val knife = Knife(editText)

    /**
     * Reads driver only when focus changes. The listener is attached in init, after driver is
     * initialized, so driver is set by then.
     */
    private val focusListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            // Copies the id on each focus, so the driver carries the id the holder has at that
            // moment even after the holder is reused for another paragraph.
            driver.itemId = itemId
            Log.d("L", "On focused")
            contentCallback.onFocused(driver)
            // Equal selection start and end means a bare cursor with no selected text.
            contentCallback.onCursorChanged(editText.selectionStart == editText.selectionEnd)
        } else {
            Log.d("L", "On focus lost")
            contentCallback.onFocusLost(itemId)
        }
    }

    private val driver = object : TextParagraphFocusableInterface {

        // Stays empty until the first focus, and getSplitContent returns null while it is blank.
        private var id: String = ""
        override val selectionYPosition: Float
            get() = editText.getSelectionYPos()

        override fun onClear() {
            knife.clearFormat()
        }

        override fun onSpan(knSpan: KnSpan) {
            knife.toggle(knSpan)
        }

        override var itemId: String
            get() = id
            set(itemId) {
                this.id = itemId
            }

        // Asks Knife for the span info split at the cursor and turns each piece into a paragraph
        // under this id. It returns a pair only when exactly two pieces come back; any other count
        // gives null.
        override fun getSplitContent(): Pair<VTextParagraph, VTextParagraph>? {
            return if (id.isNotBlank()) {
                knife.getSplitSpanInfo(editText.selectionStart)
                    .map { it.toTextParagraph(id) }
                    .let {
                        if (it.size == 2) it.first() to it.last()
                        else null
                    }
            } else null
        }
    }

    init {
        knife.setSelectionListener(object : Knife.OnSelectionChangedListener {
            override fun onSelectionChanged() {
                contentCallback.onSpansToggle(knife.spansAtSelection.map { it.mapToSpan() })
            }

            // Sends the whole text and every span, not only the changed part.
            override fun onSpanWithTextChanged() {
                contentCallback.onTextChanged(
                    itemId,
                    editText.text.toString(),
                    knife.kSpans.map { it.mapToSpan() }
                )
            }

            // After a span edit, reports both the full span list and the spans at the selection,
            // so the toggle state follows the content.
            override fun onSpanChanged() {
                contentCallback.onSpanChanged(itemId, knife.kSpans.map { it.mapToSpan() })
                contentCallback.onSpansToggle(knife.spansAtSelection.map { it.mapToSpan() })
            }
        })
        editText.onFocusChangeListener = focusListener
        // Creating the action mode signals a selection and destroying it signals unselection.
        // Returning true from item clicks marks them handled, and onPrepare returns false to
        // report no menu update.
        editText.customSelectionActionModeCallback = object : ActionMode.Callback {
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                return true
            }

            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                contentCallback.onTextSelected()
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode?) {
                contentCallback.onTextUnselected()
            }

        }
        // Selection-change accessibility events serve as a cursor-move hook. The super call keeps
        // normal event dispatch.
        editText.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun sendAccessibilityEvent(host: View, eventType: Int) {
                super.sendAccessibilityEvent(host, eventType)
                if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
                    contentCallback.onCursorChanged(editText.selectionStart == editText.selectionEnd)
                }
            }

        }
    }

    /**
     * Converts each model span to a Knife span with the view's context, passing start and end
     * offsets through unchanged.
     */
    fun bindTextAndSpans(text: String, spans: List<MSpan>) {
        knife.setTextAndSpans(
            text,
            spans.map { KSpan(it.type.toKSpan(editText.context), it.start, it.end) }
        )
    }

    fun fixNotSupportTextSelectionBug() {
        editText.fixTextViewDoesNotSupportTextSelectionBug()
    }

    /**
     * The caller supplies the measured minimum height, and bindAsNormalItem replaces it.
     */
    fun bindAsLastItemWithHeight(measuredHeight: Int) {
        editText.minHeight = measuredHeight
    }

    fun bindAsNormalItem() {
        editText.minHeight = -2
    }

}
