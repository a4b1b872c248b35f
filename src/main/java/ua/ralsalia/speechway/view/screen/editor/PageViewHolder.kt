/*
 * View holder for one script page, whose content items are shown by an EditorAdapter in a nested
 * vertical RecyclerView. Content events from that adapter go through contentCallback, which tags
 * them with the bound pageId and forwards them to the page-level ScriptPagesAdapterCallback. The
 * holder also implements that callback by delegation. bindId must run before the user edits, or
 * events carry the empty initial id.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoLogger
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.model.MSpan
import ua.ralsalia.speechway.model.MSpanType
import ua.ralsalia.speechway.model.VContentItem
import ua.ralsalia.speechway.util.getOffsetOfItemAtPosition
import ua.ralsalia.speechway.util.getScriptContentWidth

class PageViewHolder(itemView: View, scriptPagesAdapterCallback: ScriptPagesAdapterCallback) :
	RecyclerView.ViewHolder(itemView), ScriptPagesAdapterCallback by scriptPagesAdapterCallback,
	AnkoLogger {


	private var pageId: String = ""

	/**
	 * Set while a paragraph holds focus, cleared when it loses focus.
	 */
	private var focusableDriver: TextParagraphFocusableInterface? = null

	/**
	 * Finds the focused item's index in the adapter list by id, then adds its offset in the list
	 * to the selection's y position inside the paragraph.
	 */
	private fun getOffsetForSelection(driver: TextParagraphFocusableInterface): Float {
		val selectedItemId: String = driver.itemId
		val vContentItems = adapter.currentList
		val position = vContentItems.indexOfFirst { it.id == selectedItemId }
		val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerContent)
		val offset = recyclerView.getOffsetOfItemAtPosition(position)
		return offset + driver.selectionYPosition
	}

	private val contentCallback = object : ContentCallback {

		override fun onCuePointDeleteRequest(id: String) {
			onDeleteCuePoint(pageId, id)
		}

		// A plain text change passes null spans, so the receiver can tell it apart from the
		// overload that carries spans.
		override fun onTextChanged(itemId: String, text: String) {
			onContentChanged(pageId, itemId, text, null)
		}

		override fun onTextChanged(contentId: String, text: String, spans: List<MSpan>) {
			onContentChanged(pageId, contentId, text, spans)
		}

		override fun onSpanChanged(contentId: String, spans: List<MSpan>) {
			onSpanChanged(pageId, contentId, spans)
		}

		override fun onCursorChanged(singleNonSelected: Boolean) {
			// Qualified explicitly because an unqualified call here would resolve to this object's
			// own onCursorChanged and recurse.
			scriptPagesAdapterCallback.onCursorChanged(singleNonSelected)
		}

		override fun onSpansToggle(spanType: List<MSpanType>) {
		}

		override fun onTextSelected() {
			onTextSelectionStatusChanged()
		}

		override fun onTextUnselected() {
			scriptPagesAdapterCallback.onTextUnselected()
		}

		override fun onFocused(driver: TextParagraphFocusableInterface) {
			focusableDriver = driver
			onPageContentFocused(driver)
		}

		override fun onFocusLost(itemId: String) {
			onPageContentLostFocus()
			focusableDriver = null
		}

	}

	private fun toggleButton(view: ImageButton, selected: Boolean) {
		// Selected buttons are fully opaque; unselected ones are drawn at half opacity.
		view.alpha = if (selected) 1f else 0.5f
	}

	fun bindId(pageId: String) {
		this.pageId = pageId
	}

	fun bindTitle(title: String): View {
		return itemView.apply {
		}
	}

	fun bindContent(contentItems: List<VContentItem>): View {
		return itemView.apply {

			adapter.submitList(contentItems)
		}
	}

	fun bindNumberAndCount(number: Int, itemCount: Int): View {
		return itemView.apply {
		}
	}

	fun bindPremiumStatus(premium: Boolean): View {
		return itemView.apply {
		}
	}

	/**
	 * Must stay below contentCallback and above init: initializers run in order, so moving it up
	 * would hand EditorAdapter a null callback, and moving init above it would attach a null
	 * adapter.
	 */
	private val adapter = EditorAdapter(contentCallback)

	init {
		with(itemView) {
			findViewById<LinearLayout>(R.id.pageContent).layoutParams.width = context.getScriptContentWidth(false)
			requestLayout()

			findViewById<RecyclerView>(R.id.recyclerContent).layoutManager = LinearLayoutManager(context)
			findViewById<RecyclerView>(R.id.recyclerContent).adapter = adapter
			// A null item animator stops change animations on each content resubmission.
			findViewById<RecyclerView>(R.id.recyclerContent).itemAnimator = null
		}
	}

}
