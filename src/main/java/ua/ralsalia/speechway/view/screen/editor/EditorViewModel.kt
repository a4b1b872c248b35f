/*
 * Holds the editor state for one script: it loads the script when created, converts stored pages
 * into view pages, and exposes title, pages and page position as LiveData for the fragment.
 * Structural edits (cue points, adding, deleting or appending to pages) copy the pages and emit a
 * new list, while text, span and title edits change the current objects in place without emitting.
 * Derived LiveData build the page label, the current page title and button states. Saving converts
 * view pages back to stored form and writes only when something differs from the loaded script.
 * One-shot events go out through events and formatEvent.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import io.github.mthli.knife.kspans.KnSpan
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.properties.Delegates
import ua.ralsalia.speechway.model.ContentItem
import ua.ralsalia.speechway.model.MCuePoint
import ua.ralsalia.speechway.model.MSpan
import ua.ralsalia.speechway.model.MTextParagraph
import ua.ralsalia.speechway.model.ScriptContentPage
import ua.ralsalia.speechway.model.VContentItem
import ua.ralsalia.speechway.model.VCuePoint
import ua.ralsalia.speechway.model.VScriptPage
import ua.ralsalia.speechway.model.VTextParagraph
import ua.ralsalia.speechway.model.datasource.database.model.MScript
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.GoogleDriveRepository
import ua.ralsalia.speechway.model.repository.ScriptsRepository
import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.util.LiveEvent
import ua.ralsalia.speechway.util.asMutableLiveData
import ua.ralsalia.speechway.util.combineMediator
import ua.ralsalia.speechway.util.set
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ActiveState
import ua.ralsalia.speechway.view.screen.teleprompter.modes.VisibleState

/**
 * Each call gives the item a new random id, so view ids differ between loads; isLast starts false
 * and is set later by markLastTextParagraph.
 */
fun ContentItem.toV(): VContentItem = when (this) {
    is MTextParagraph -> VTextParagraph(
            id = UUID.randomUUID().toString(),
            text = text,
            spans = spans,
            isLast = false)
    is MCuePoint -> VCuePoint(id = UUID.randomUUID().toString())
}

/**
 * Number and count start at -1 and are only filled in when updateNumbers runs over the whole list.
 */
fun ScriptContentPage.toV(): VScriptPage {
    return VScriptPage(id = id,
            number = -1,
            count = -1,
            title = title,
            contentItems = contentItems
                    .map { it.toV() }
                    .markLastTextParagraph()
                    .toMutableList())
}

private fun MScript.toV() = VScript(id, title, edited, created, content.toMutableList(), pagesCount, empty = empty)

/**
 * Flags only the final text paragraph as last, skipping cue points, and returns the same list
 * after mutating its items; for [text A, cue, text B, cue] only B is marked. The list needs at
 * least one text paragraph, because last() throws on an empty result.
 */
fun List<VContentItem>.markLastTextParagraph(): List<VContentItem> {
    filterIsInstance<VTextParagraph>().apply {
        forEach { it.isLast = false }
        last().isLast = true
    }
    return this
}

/**
 * Numbers pages from 1 in list order and gives every page the list size, mutating in place; three
 * pages get numbers 1, 2, 3, each with count 3.
 */
fun List<VScriptPage>.updateNumbers(): List<VScriptPage> {
    forEachIndexed { index, page ->
        page.number = index + 1
        page.count = size
    }
    return this
}

/**
 * View ids are not carried over, so a page's items get fresh ids on the next load.
 */
fun VScriptPage.toM() = ScriptContentPage(id, title, contentItems.map { it.toM() }.toMutableList())

/**
 * Paragraphs keep only their text and spans, and every view cue point maps to the single MCuePoint
 * object.
 */
fun VContentItem.toM(): ContentItem = when (this) {
    is VTextParagraph -> MTextParagraph(text, spans)
    is VCuePoint -> MCuePoint
}

/**
 * actionType is mutable because the first save of a newly created script switches it to Edit.
 */
class EditorViewModel(
    private var actionType: EditorActionType,
    private val scriptId: String,
    private val scriptsRepository: ScriptsRepository,
    private val appRepository: AppRepository,
    private val googleDriveRepository: GoogleDriveRepository
) : ViewModel() {

    /**
     * One-shot events read by EditorEventObserver, including the tutorial's start, next and finish
     * steps.
     */
    val events = LiveEvent<EditorEvent>()

    fun isPremium(): LiveData<Boolean> {
        return isPremium
    }

    /**
     * Zero-based index of the page shown in the pager, starting at 0.
     */
    val pagePositionStateLiveData = 0.asMutableLiveData()
    /**
     * New lists are emitted on structural edits, but text and title edits change the page objects
     * inside the current list.
     */
    val pagesStateLiveData = MutableLiveData<List<VScriptPage>>()
    val titleStateLiveData = MutableLiveData<String>()
    private val isPremium: LiveData<Boolean> = appRepository.isPremiumLiveData
    private val _selectionEnabledLiveData = MutableLiveData<Boolean>(false)
    val selectionEnabledLiveData: LiveData<Boolean> = _selectionEnabledLiveData

    /**
     * Emits a one-based label once both sources have values; position 1 with five pages gives
     * "2/5".
     */
    val pageNumberState: LiveData<String> = MediatorLiveData<String>()
        .also { data ->
            val update = {
                val pages = pagesStateLiveData.value
                if (pages != null) {
                    val pagePosition = pagePositionStateLiveData.value
                    if (pagePosition != null) {
                        data.value = "${pagePosition + 1}/${pages.size}"
                    }
                }
            }

            data.addSource(pagePositionStateLiveData) { update() }
            data.addSource(pagesStateLiveData) { update() }
        }

    val pageTitleState: LiveData<String> = MediatorLiveData<String>()
        .also { data ->
            val update = {
                val pages = pagesStateLiveData.value
                if (pages != null) {
                    val pagePosition = pagePositionStateLiveData.value
                    if (pagePosition != null) {
                        // getOrNull gives an empty title instead of throwing when the position
                        // lies past the end of the list.
                        data.value = pages.getOrNull(pagePosition)?.title ?: ""
                    }
                }
            }

            data.addSource(pagesStateLiveData) { update() }
            data.addSource(pagePositionStateLiveData) { update() }
        }

    private val contentFocusedLiveData = MutableLiveData(ContentFocused(false))
    /**
     * A null value never equals true, so until the cursor reports a state the add-cue-point button
     * stays hidden.
     */
    private val cursorNonSelectedLiveData = MutableLiveData<CursorNonSelected>(CursorNonSelected(null))
    /**
     * Visible only while page content has focus and the cursor is a single caret with no
     * selection; built lazily on first access.
     */
    val addCuePointBtnVisibleState: LiveData<VisibleState> by lazy {
        viewModelScope.combineMediator(
            contentFocusedLiveData,
            cursorNonSelectedLiveData
        ) { contentFocused, cursorNonSelected ->
            val stateValue = contentFocused.value && cursorNonSelected.value == true
            Log.d("L", "Add cue point visible: $stateValue")
            VisibleState(stateValue)
        }
    }
    /**
     * Hidden when the list is null or holds a single page.
     */
    val removePageBtnVisibleState = pagesStateLiveData.map { VisibleState(it != null && it.size > 1) }
    val premiumActionActiveState = isPremium.map(::ActiveState)
    /**
     * The premium badge shows only to users without premium.
     */
    val premiumBadgeVisibleState = isPremium.map { VisibleState(!it) }
    /**
     * Assigning a non-null script, as loadScript and onDeleteScript do, pushes its title and pages
     * into the LiveData through initStates.
     */
    private var loadedScript: VScript? by Delegates.observable<VScript?>(null) { _, _, script ->
        if (script != null) {
            initStates(script)
        }
    }
    private val _formatEvent = MutableLiveData<Event<FormatEvent>>()
    val formatEvent: LiveData<Event<FormatEvent>> = _formatEvent
    val tutorialState: LiveData<Boolean> = MutableLiveData<Boolean>()

    init {
        loadScript()
        // The editor tutorial starts one second after creation, and only if tutorials were
        // accepted and this one has not been shown yet.
        if (appRepository.tutorialAccepted.get() && !appRepository.editorTutorialShown.get()) {
            viewModelScope.launch {
                delay(1000)
                events.value = Tutorial.Start
            }
        }
    }

    internal fun initStates(script: VScript) {
        titleStateLiveData.set(script.title)
        // Pages are marked showAsPremium for users without premium, then numbered and counted.
        pagesStateLiveData.set(script.content.map { it.toV().apply { showAsPremium = !appRepository.isPremium } }.updateNumbers())
    }

    internal suspend fun getScript(): VScript {
        when (actionType) {
            EditorActionType.Create -> {
                return VScript.createEmpty(scriptId)
            }
            EditorActionType.Edit -> {
                // In Edit mode a script the repository can't find is replaced by an empty one with
                // the same id.
                return scriptsRepository.getScriptSuspend(scriptId)?.toV() ?: VScript.createEmpty(scriptId)
            }
        }
    }

    private fun loadScript(): Job {
        return viewModelScope.launch {
            loadedScript = getScript()
        }
    }

    fun onPagePositionChanged(position: Int) {
        pagePositionStateLiveData.set(position)
    }

    fun onScriptTitleChanged(text: String) {
        titleStateLiveData.set(text)
    }

    /**
     * Losing focus also resets the cursor state to null, which hides the add-cue-point button.
     */
    fun onPageContentFocused(focus: Boolean) {
        contentFocusedLiveData.value = ContentFocused(focus)
        if (!focus) {
            cursorNonSelectedLiveData.value = CursorNonSelected(null)
        }
        events.set(EditorFocusEvent(true))
    }

    /**
     * Changes the title in place without emitting, so observers don't redraw while the user types;
     * the value is read when the script is saved.
     */
    fun onPageTitleChanged(pageId: String, titleText: String) {
        pagesStateLiveData.value?.let { pages ->
            pages.firstOrNull { it.id == pageId }?.let { page ->
                page.title = titleText
            }
        }
    }

    /**
     * Same in-place title edit, applied to the page at the current pager position.
     */
    fun onPageTitleChanged(titleText: String) {
        pagePositionStateLiveData.value?.let { pagePosition ->
            pagesStateLiveData.value?.let { pages ->
                pages.getOrNull(pagePosition)?.let { page ->
                    page.title = titleText
                }
            }
        }
    }

    /**
     * Replaces spans in place without emitting; unknown page or content ids and cue points are
     * ignored.
     */
    fun onSpanChanged(pageId: String, contentId: String, spans: List<MSpan>) {
        pagesStateLiveData.value?.let { pages ->
            pages.firstOrNull { it.id == pageId }?.let { page ->
                page.contentItems.firstOrNull { it.id == contentId }.let { contentItem ->
                    if (contentItem is VTextParagraph) {
                        contentItem.spans = spans
                    }
                }
            }
        }
    }

    /**
     * Null spans leave the existing spans untouched and change only the text.
     */
    fun onContentChanged(pageId: String, contentId: String, contentText: String, spans: List<MSpan>?) {
        pagesStateLiveData.value?.let { pages ->
            pages.firstOrNull { it.id == pageId }?.let { page ->
                page.contentItems.firstOrNull { it.id == contentId }.let { contentItem ->
                    if (contentItem is VTextParagraph) {
                        contentItem.text = contentText
                        if (spans != null) {
                            contentItem.spans = spans
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits the focused paragraph at the cursor by putting [first half, cue point, second half]
     * in its place on the current page. Pages and items are copied before the change, so the
     * emitted list is a new object. Example: items [A, B] with B focused and split into B1 and B2
     * become [A, B1, cue, B2].
     */
    fun onAddCuePoint(contentId: String, splitContent: Pair<VTextParagraph, VTextParagraph>) {
        pagePositionStateLiveData.value?.let { pagePosition ->
            pagesStateLiveData.value?.let { pages ->
                pages.getOrNull(pagePosition)?.id?.let { pageId ->
                    pagesStateLiveData.value?.let { pages ->
                        val newPages = pages.map { it.copy() }.toMutableList()
                        val paragraphPrev = splitContent.first
                        // The first half gets a fresh id while the second half keeps the id it
                        // came with.
                        paragraphPrev.id = UUID.randomUUID().toString()
                        val paragraphNext = splitContent.second
                        val cuePoint = VCuePoint(UUID.randomUUID().toString())
                        newPages.find { it.id == pageId }?.also { page ->
                            val newContent = page.contentItems
                                .map { it.createCopy() }
                                .toMutableList()
                                .apply {
                                    // indexOfFirst gives -1 when contentId is not on the page, and
                                    // the assignment below then throws.
                                    val focusedContentIndex = indexOfFirst { it.id == contentId }
                                    this[focusedContentIndex] = paragraphNext
                                    // Inserting the cue point and then the first half at the same
                                    // index pushes both in front of the second half, giving first
                                    // half, cue, second half.
                                    add(focusedContentIndex, cuePoint)
                                    add(focusedContentIndex, paragraphPrev)
                                }
                                .markLastTextParagraph()

                            page.contentItems = newContent
                            pagesStateLiveData.set(newPages)
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes a cue point and joins the items around it; when both are text paragraphs, the next
     * one's text is added to the previous one and its spans are shifted by the previous text
     * length. Example: "Hi" and "there" with a span 0..5 give "Hithere" with the span at 2..7. The
     * cue point needs an item on each side, or get throws.
     */
    fun onCuePointDelete(pageId: String, contentId: String) {
        pagesStateLiveData.value?.let { pages ->
            val newPages = pages.map { it.copy() }.toMutableList()
            newPages.find { it.id == pageId }?.also { page ->
                val newContent = page.contentItems
                    .map { it.createCopy() }
                    .toMutableList()
                    .apply {
                        val focusedContentIndex = indexOfFirst { it.id == contentId }
                        val contentNext = get(focusedContentIndex + 1)
                        get(focusedContentIndex - 1).also {
                            if (it is VTextParagraph && contentNext is VTextParagraph) {
                                val previousLength = it.text.length
                                it.text += contentNext.text
                                val spansPrevious = it.spans.toMutableList()
                                val newSpans = contentNext.spans.map { span ->
                                    span.apply {
                                        start += previousLength
                                        end += previousLength
                                    }
                                }
                                spansPrevious.addAll(newSpans)
                                it.spans = spansPrevious
                            }
                        }
                        // The item after the cue point is removed first, so focusedContentIndex
                        // still points at the cue point for removeAt.
                        remove(contentNext)
                        removeAt(focusedContentIndex)
                    }
                    .markLastTextParagraph()
                page.contentItems = newContent
                pagesStateLiveData.set(newPages)
            }
        }
    }

    /**
     * Removes the page, renumbers the rest and moves a position past the new end back to the last
     * index before emitting; deleting the last of three pages while at position 2 moves the
     * position to 1.
     */
    fun onDeletePage(pageId: String) {
        pagesStateLiveData.value?.let { pages ->
            val newPages = pages.map { it.copy() }.toMutableList()
            newPages.removeAll { it.id == pageId }
            newPages.updateNumbers()
            pagePositionStateLiveData.value?.let { pagePosition ->
                if (pagePosition > newPages.lastIndex) pagePositionStateLiveData.value = newPages.lastIndex
            }
            pagesStateLiveData.set(newPages)
        }
    }

    /**
     * Assigning an empty script resets title and pages through initStates; the delete then runs on
     * the IO dispatcher, and the back event is sent only after it finishes.
     */
    fun onDeleteScript() = viewModelScope.launch {
        loadedScript = VScript.createEmpty(scriptId)
        withContext(Dispatchers.IO) {
            scriptsRepository.deleteScriptsSuspend(scriptId)
        }
        events.set(NavigateBackEvent)
    }

    /**
     * Adds a page, holding the given text if there is one, then sends PagePositionChangeEvent so
     * the pager scrolls to the new last page, which EditorEventObserver does 100 ms later.
     */
    fun onAddPage(text: String? = null) {
        pagesStateLiveData.value?.let { pages ->
            val newPages = pages.map { it.copy() }.toMutableList()
            val page = text?.let { VScriptPage.create(it) } ?: VScriptPage.create()
            newPages.add(page)
            newPages.updateNumbers()
            pagesStateLiveData.set(newPages)
            events.set(PagePositionChangeEvent(newPages.lastIndex))
        }
    }

    /**
     * Adds text at the end of the current page: it joins the last item with a newline when that
     * item is a text paragraph, and otherwise a new paragraph is added. A position past the end is
     * moved to the last page first.
     */
    fun onAppendInCurrentPage(text: String) {
        var pagePosition = pagePositionStateLiveData.value ?: return
        pagesStateLiveData.value?.let { pages ->
            val newPages = pages.map { it.copy() }.toMutableList()
            // fix wrong page position
            if (pagePosition > newPages.lastIndex) {
                pagePosition = newPages.lastIndex
            }
            val newContent = newPages[pagePosition].contentItems
                .map { it.createCopy() }
                .toMutableList()
                .apply {
                    val lastContent = last()
                    if (lastContent is VTextParagraph) {
                        lastContent.text += "\n" + text
                    } else {
                        add(VTextParagraph.create(text))
                    }
                }
                .markLastTextParagraph()
            newPages[pagePosition].contentItems = newContent
            pagesStateLiveData.set(newPages)
        }
    }

    fun onEditorClose() {
        saveScript()
    }

    /**
     * Blank pages block the teleprompter; otherwise the save is launched and the open event is
     * sent right away, without waiting for the save to finish.
     */
    fun onOpenTeleprompter() {
        if (hasBlankPages()) {
            events.set(ContentIsEmptyEvent)
        } else {
            saveScript()
            events.set(OpenTeleprompterEvent(scriptId))
        }
    }

    fun onKeyBoardShown(shown: Boolean) {
        events.set(EditorFocusEvent(shown))
    }

    /**
     * Builds an MScript from the current title and pages and writes it only when
     * compareTitleAndContents reports a difference from the loaded script; a missing loaded
     * script, title or page list ends the job without writing.
     */
    private fun saveScript(): Job {
        return viewModelScope.launch {
            val id = (loadedScript ?: return@launch).id
            val title = titleStateLiveData.value ?: return@launch
            val updated = System.currentTimeMillis()
            val created = (loadedScript ?: return@launch).created
            val pageAmount = pagesStateLiveData.value?.size ?: return@launch
            val content = pagesStateLiveData.value?.map { it.toM() }?.toMutableList() ?: return@launch
            val containsBlankPages = hasBlankPages()
            val newScript = MScript(id, title, created, updated, content, pageAmount, containsBlankPages)
            // A null loadedScript gives null here, which is not false, so nothing is written.
            if (loadedScript?.compareTitleAndContents(newScript) == false) {
                when (actionType) {
                    EditorActionType.Create -> {
                        // Once inserted, the script exists, so every later save updates it.
                        actionType = EditorActionType.Edit
                        scriptsRepository.createScriptsSuspend(newScript)
                    }
                    EditorActionType.Edit -> scriptsRepository.updateScriptsSuspend(newScript)
                }
            }
            loadedScript
        }
    }

    /**
     * A page counts as blank when all its text paragraphs are blank, including a page with no text
     * paragraphs; a missing page list also counts as blank.
     */
    private fun hasBlankPages(): Boolean {
        val pages = pagesStateLiveData.value ?: return true
        return pages.any { page ->
            page.contentItems
                .filterIsInstance<VTextParagraph>()
                .all { it.text.isBlank() }
        }
    }

    /**
     * Emits copies of the pages with showAsPremium set again from the current premium status, so
     * observers receive a changed list.
     */
    fun onPremiumStatusChanged() {
        val shouldShowPremiumContent = !appRepository.isPremium
        val newPages = pagesStateLiveData.value?.map { it.copy(showAsPremium = shouldShowPremiumContent) }
        pagesStateLiveData.value = newPages
    }

    fun onTextSelectionEnabled(active: Boolean) {
        _selectionEnabledLiveData.value = active
    }

    fun onCursorChanged(singleNonSelected: Boolean) {
        Log.d("L", "Single non selected: $singleNonSelected")
        // Emits only on a real change, so cursor moves that keep the same state don't recompute
        // the cue-point button state.
        if (cursorNonSelectedLiveData.value?.value != singleNonSelected) {
            cursorNonSelectedLiveData.value = CursorNonSelected(singleNonSelected)
        }
    }

    fun onDeletePageClicked() {
        pagePositionStateLiveData.value?.let { pagePosition ->
            pagesStateLiveData.value?.getOrNull(pagePosition)?.id?.let { id ->
                onDeletePage(id)
            }
        }
    }

    /**
     * Users without premium get ShowPremium instead of a formatting toggle.
     */
    fun onFormatClicked(span: KnSpan) {
        if (appRepository.isPremium) {
            _formatEvent.value = Event(FormatEvent.Toggle(span))
        } else {
            _formatEvent.value = Event(FormatEvent.ShowPremium)
        }
    }

    /**
     * Same premium check as onFormatClicked, but for clearing all formatting.
     */
    fun onClearFormatClicked() {
        if (appRepository.isPremium) {
            _formatEvent.value = Event(FormatEvent.Clear)
        } else {
            _formatEvent.value = Event(FormatEvent.ShowPremium)
        }
    }

    /**
     * Id 6 ends the tutorial: it marks the editor tutorial as shown, sends Finish and then tries
     * to open the teleprompter; any other id moves to the next step.
     */
    fun onTutorialNextClicked(id: Int) {
        if (id != 6) {
            events.value = Tutorial.Next
        } else {
            appRepository.editorTutorialShown.set(true)
            events.value = Tutorial.Finish
            onOpenTeleprompter()
        }
    }

    /**
     * Finishing early sets tutorialsShown, not editorTutorialShown.
     */
    fun onTutorialFinishClicked() {
        appRepository.tutorialsShown = true
        events.value = Tutorial.Finish
    }

}
