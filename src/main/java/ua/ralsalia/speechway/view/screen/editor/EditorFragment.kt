/*
 * Runs the script editor screen. It wires the toolbar, the title fields, the page pager, the
 * formatting bar and the page tools to EditorViewModel, and renders the view model's LiveData back
 * onto the views. Input flows one way, from the views and the pages adapter's callback into
 * view-model calls. State and one-off events flow back through observers that observeViewModel
 * registers against the view lifecycle. The focused paragraph is held here, because format and
 * cue-point actions must reach that paragraph's own editor. Imported text comes back through
 * onActivityResult, and a second dialog then chooses where the text goes.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.cleveroad.blur_tutorial.BlurTutorial
import com.cleveroad.blur_tutorial.TutorialBuilder
import com.cleveroad.blur_tutorial.state.tutorial.TutorialState
import com.cleveroad.blur_tutorial.state.tutorial.ViewState
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.labo.kaji.relativepopupwindow.RelativePopupWindow
import io.github.mthli.knife.kspans.KnBoldSpan
import io.github.mthli.knife.kspans.KnItalicSpan
import io.github.mthli.knife.kspans.KnStrikethroughSpan
import io.github.mthli.knife.kspans.KnUnderlineSpan
import kotlinx.coroutines.launch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ua.ralsalia.speechway.ACTION_TYPE_CREATE
import ua.ralsalia.speechway.HighlightSpanColorTheme
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.model.HighlightSpan
import ua.ralsalia.speechway.model.MSpan
import ua.ralsalia.speechway.model.VTextParagraph
import ua.ralsalia.speechway.util.EventObserver
import ua.ralsalia.speechway.util.file.Files
import ua.ralsalia.speechway.util.navigation.FragmentNavigation
import ua.ralsalia.speechway.util.navigation.IntentNavigation
import ua.ralsalia.speechway.util.randomId
import ua.ralsalia.speechway.util.ui.activity.InputMethod
import ua.ralsalia.speechway.util.ui.edittext.ConditionedAfterTextChangedWatcher
import ua.ralsalia.speechway.util.ui.edittext.setTextSafe
import ua.ralsalia.speechway.util.viewLifecycleLazy
import ua.ralsalia.speechway.view.ActivityRequestCodes
import ua.ralsalia.speechway.view.MainActivityFragment
import ua.ralsalia.speechway.view.screen.editor.import_.CloudImportDialogFragment

/**
 * Script editor: the script's title, its pages (text paragraphs split by cue points), formatting
 * of the selected text, page tools, text import and play. The navigation arguments name the
 * action (ACTION_TYPE_CREATE or ACTION_TYPE_OPEN) and the script; a new script gets a fresh id.
 */
class EditorFragment : MainActivityFragment() {

    /**
     * Resolved lazily on first use, so the arguments must be present by then. parametersOf passes
     * the action type first and the script id second.
     */
    val viewModel by viewModel<EditorViewModel> {
        val arguments = requireArguments()
        // An absent action type reads as ACTION_TYPE_CREATE before fromInt maps the int to
        // EditorActionType.
        val actionType = EditorActionType.fromInt(arguments.getInt(ARG_ACTION_TYPE, ACTION_TYPE_CREATE))
        // Create comes without an id; the one made here stays with the view model.
        val scriptId = arguments.getString(ARG_SCRIPT_ID).orEmpty().ifEmpty { randomId() }
        parametersOf(actionType, scriptId)
    }

    /**
     * The paragraph that has the focus; formatting and cue points act on it.
     */
    private var focusedParagraph: TextParagraphFocusableInterface? = null

    /**
     * Created for each view in setupViewElements and dropped in onDestroyView, so it never
     * outlives the view it is anchored to.
     */
    private var highlightPopup: HighlightPopup? = null

    /**
     * Bridges the pages adapter to the view model. Every callback forwards to the view model,
     * except that focus changes also update focusedParagraph and the premium click opens the promo
     * dialog.
     */
    private val pagesCallback = object : ScriptPagesAdapterCallback {

        // The focused paragraph's driver is kept, so later format and cue-point actions reach that
        // paragraph.
        override fun onPageContentFocused(driver: TextParagraphFocusableInterface) {
            focusedParagraph = driver
            viewModel.onPageContentFocused(true)
        }

        // Cleared so that format events and the cue-point button do nothing while no paragraph has
        // focus.
        override fun onPageContentLostFocus() {
            focusedParagraph = null
            viewModel.onPageContentFocused(false)
        }

        override fun onContentChanged(pageId: String, contentId: String, contentText: String, spans: List<MSpan>?) {
            viewModel.onContentChanged(pageId, contentId, contentText, spans)
        }

        override fun onSpanChanged(pageId: String, contentId: String, spans: List<MSpan>) {
            viewModel.onSpanChanged(pageId, contentId, spans)
        }

        override fun onDeletePage(pageId: String) {
            viewModel.onDeletePage(pageId)
        }

        // Only the content id and the two halves of the split go on; pageId is not passed here.
        override fun onAddCuePoint(pageId: String, contentId: String, splitContent: Pair<VTextParagraph, VTextParagraph>) {
            viewModel.onAddCuePoint(contentId, splitContent)
        }

        override fun onDeleteCuePoint(pageId: String, contentId: String) {
            viewModel.onCuePointDelete(pageId, contentId)
        }

        override fun onPageTitleChanged(pageId: String, titleText: String) {
            viewModel.onPageTitleChanged(pageId, titleText)
        }

        // Any selection change reports selection as enabled; only onTextUnselected turns it off,
        // which hides the format bar.
        override fun onTextSelectionStatusChanged() {
            viewModel.onTextSelectionEnabled(true)
        }

        override fun onTextUnselected() {
            viewModel.onTextSelectionEnabled(false)
        }

        override fun onCursorChanged(singleNonSelected: Boolean) {
            viewModel.onCursorChanged(singleNonSelected)
        }

        override fun onPremiumFeatureClicked() {
            FragmentNavigation.openPromoDialogFragment(requireActivity())
        }
    }

    /**
     * Created with the fragment rather than with the view, so the same adapter is attached to each
     * new pager in setupViewElements.
     */
    internal val scriptPagesAdapter = ScriptPagesAdapter(pagesCallback)

    /**
     * Built on the first tutorial event, so the view must exist by then.
     */
    internal val tutorial: BlurTutorial by viewLifecycleLazy {
        // Each view gets its own tutorial over its own editorRoot. The overlay colour, popup
        // layout, animations, corner radius and blur radius are fixed here.
        TutorialBuilder()
            .withParent(requireView().findViewById(R.id.editorRoot))
            .withOverlayColor(ContextCompat.getColor(requireContext(), R.color.tutorialBlurredColor))
            .withListener(TutorialListener(this))
            .withPopupLayout(R.layout.tutorial_popup_window)
            .withPopupAppearAnimation(R.anim.fade_in)
            .withPopupDisappearAnimation(R.anim.fade_out)
            .withPopupCornerRadius(20f)
            .withBlurRadius(10f)
            .build()
    }

    /**
     * Ids 0 to 6 are the steps TutorialListener has texts for: intro, script name, page name,
     * content, add page, import and launch.
     */
    internal val tutorialStates: List<TutorialState> by viewLifecycleLazy {
        // The views are looked up in the current view, so the states point at this view's widgets
        // and never at a destroyed view's.
        listOf(
            ViewState(0, requireView().findViewById(R.id.toolbar)),
            ViewState(1, requireView().findViewById(R.id.editScriptTitle)),
            ViewState(2, requireView().findViewById(R.id.editPageTitle)),
            ViewState(3, requireView().findViewById(R.id.viewPager)),
            ViewState(4, requireView().findViewById(R.id.btnAddPage)),
            ViewState(5, requireView().findViewById(R.id.btnImportText)),
            ViewState(6, requireView().findViewById(R.id.btnPlayScript)),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for the up button and the delete action of the toolbar.
        setHasOptionsMenu(true)

        // Tied to this fragment's lifecycle: Back saves the script before leaving.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                closeEditor()
            }
        })

        // Registered in onCreate, so it is set once per fragment instance rather than once per
        // view. Each keyboard show or hide goes to the view model.
        InputMethod.setKeyboardVisibilityListener(requireActivity(), KeyboardVisibilityEventListener {
            viewModel.onKeyBoardShown(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.editor_fragment, container, false)

    /**
     * Sets this view's toolbar as the activity's action bar, with an up arrow, and then wires each
     * input to a view-model call.
     */
    override fun setupViewElements() {
        (requireActivity() as AppCompatActivity).apply {
            setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(ContextCompat.getDrawable(requireContext(), R.drawable.ic_round_navigate_before)!!.also {
                    // Tinted so the icon contrasts with the toolbar.
                    DrawableCompat.setTint(it, styleColors.onPrimaryColor)
                })
            }
        }

        // Both titles report only typed text, so writing the view model's titles back into them
        // does not feed into the view model again.
        requireView().findViewById<EditText>(R.id.editScriptTitle).onTyped { viewModel.onScriptTitleChanged(it) }
        requireView().findViewById<EditText>(R.id.editPageTitle).onTyped { viewModel.onPageTitleChanged(it) }

        // Each selected position, whether from a swipe or not, is reported to the view model.
        requireView().findViewById<ViewPager2>(R.id.viewPager).apply {
            adapter = scriptPagesAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    viewModel.onPagePositionChanged(position)
                }
            })
        }

        // Picking a colour closes the popup first, then sends a highlight span built from the
        // chosen theme as an ordinary format request.
        highlightPopup = HighlightPopup(requireContext(), object : ColorsCallback {
            override fun onColorSelected(item: HighlightSpanColorTheme) {
                highlightPopup?.dismiss()
                viewModel.onFormatClicked(HighlightSpan(item).toKSpan(requireContext()))
            }
        })

        // Each button sends a new span instance. The view model answers through formatEvent, which
        // either applies the span to the focused paragraph or opens the promo dialog.
        requireView().findViewById<View>(R.id.btnBold).setOnClickListener { viewModel.onFormatClicked(KnBoldSpan()) }
        requireView().findViewById<View>(R.id.btnItalic).setOnClickListener { viewModel.onFormatClicked(KnItalicSpan()) }
        requireView().findViewById<View>(R.id.btnUnderline).setOnClickListener { viewModel.onFormatClicked(KnUnderlineSpan()) }
        requireView().findViewById<View>(R.id.btnStrikethrough).setOnClickListener { viewModel.onFormatClicked(KnStrikethroughSpan()) }
        requireView().findViewById<View>(R.id.btnClearFormat).setOnClickListener { viewModel.onClearFormatClicked() }
        // Opens the colour popup above the button, centred on it, with zero x and y offsets.
        requireView().findViewById<View>(R.id.btnHighlight).setOnClickListener {
            highlightPopup?.showOnAnchor(
                it,
                RelativePopupWindow.VerticalPosition.ABOVE,
                RelativePopupWindow.HorizontalPosition.CENTER,
                0,
                0,
                true
            )
        }

        requireView().findViewById<View>(R.id.btnAddPage).setOnClickListener { viewModel.onAddPage() }
        requireView().findViewById<View>(R.id.btnDeletePage).setOnClickListener { viewModel.onDeletePageClicked() }
        requireView().findViewById<View>(R.id.btnAddCuePoint).setOnClickListener {
            // The paragraph is split at its cursor; the button is shown only while there is one.
            val paragraph = focusedParagraph ?: return@setOnClickListener
            // When getSplitContent gives null, no cue point is added.
            paragraph.getSplitContent()?.let { viewModel.onAddCuePoint(paragraph.itemId, it) }
        }
        // Asks for the source first; the loaded text comes back through onActivityResult.
        requireView().findViewById<View>(R.id.btnImportText).setOnClickListener { showImportSourceDialog() }
        requireView().findViewById<View>(R.id.btnPlayScript).setOnClickListener { viewModel.onOpenTeleprompter() }

        // Hidden again by ScriptPagesObserver once the pages are shown.
        showLoadingDialog(viewModel.pagesStateLiveData.value == null)
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so the observers are removed with the view and
     * registered again for the next one.
     */
    override fun observeViewModel() {
        // Pages and one-off editor events have their own observer classes, which receive this
        // fragment so they can act on its views.
        viewModel.pagesStateLiveData.observe(viewLifecycleOwner, ScriptPagesObserver(this))
        viewModel.events.observe(viewLifecycleOwner, EditorEventObserver(this))

        // Titles are written back through showText, which skips equal text, so typing in the field
        // is not disturbed.
        viewModel.titleStateLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<EditText>(R.id.editScriptTitle).showText(it)
        }
        viewModel.pageTitleState.observe(viewLifecycleOwner) {
            requireView().findViewById<EditText>(R.id.editPageTitle).showText(it)
        }
        viewModel.pageNumberState.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.textPageNumber).text = it
        }

        // The visibility states carry their Boolean in value.
        viewModel.addCuePointBtnVisibleState.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(R.id.btnAddCuePoint).isVisible = it.value
        }
        viewModel.removePageBtnVisibleState.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(R.id.btnDeletePage).isVisible = it.value
        }
        viewModel.selectionEnabledLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(R.id.formatBar).isVisible = it
        }

        viewModel.premiumActionActiveState.observe(viewLifecycleOwner) { state ->
            // Formatting is a premium action: without premium its buttons are dimmed.
            FORMAT_BUTTONS.forEach { requireView().findViewById<View>(it).alpha = if (state.value) 1f else 0.5f }
        }
        viewModel.premiumBadgeVisibleState.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(R.id.imPremiumBadge).isVisible = it.value
        }
        viewModel.isPremium().observe(viewLifecycleOwner) { premium ->
            highlightPopup?.isPremiumBlocked = !premium
            // Loaded pages follow the status; pages loaded later get it from the view model.
            if (viewModel.pagesStateLiveData.value != null) {
                viewModel.onPremiumStatusChanged()
            }
        }

        // Toggle and Clear act on the focused paragraph and are dropped when no paragraph has
        // focus; ShowPremium opens the promo dialog instead.
        viewModel.formatEvent.observe(viewLifecycleOwner, EventObserver { event ->
            when (event) {
                is FormatEvent.Toggle -> focusedParagraph?.onSpan(event.span)
                FormatEvent.Clear -> focusedParagraph?.onClear()
                FormatEvent.ShowPremium -> FragmentNavigation.openPromoDialogFragment(requireActivity())
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The delete action of the library's selection mode, here deleting this script.
        inflater.inflate(R.menu.menu_action_mode_scripts, menu)
    }

    /**
     * Up and Back both go through closeEditor, so both save before leaving. Delete only opens a
     * confirmation dialog built by DeleteScriptDialogBuilder.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                closeEditor()
                true
            }
            R.id.action_delete -> {
                requireActivity().alert(Appcompat, DeleteScriptDialogBuilder(this)).show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled picker, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // A result without a uri is ignored.
            ActivityRequestCodes.IMPORT_TEXT_DOCUMENT -> data?.data?.let { uri ->
                val context = requireContext()
                // loadText suspends, and running it in lifecycleScope cancels it if the fragment
                // is destroyed first.
                lifecycleScope.launch {
                    // Null means a file type that cannot be read as text.
                    Files.loadText(context, uri)?.let { showImportTargetDialog(it) }
                }
            }
            // CloudImportDialogFragment puts the document's text under "content".
            ActivityRequestCodes.IMPORT_GOOGLE_DOCUMENT ->
                data?.getStringExtra(EXTRA_CONTENT)?.let { showImportTargetDialog(it) }
        }
    }

    /**
     * Dismissed before the view goes, so the popup is not left showing over a destroyed view; the
     * next view builds its own popup.
     */
    override fun onDestroyView() {
        highlightPopup?.dismiss()
        highlightPopup = null
        super.onDestroyView()
    }

    /**
     * Valid only while the view exists, because it reads the progress bar through requireView.
     */
    fun showLoadingDialog(show: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.loadingProgress).isVisible = show
    }

    /**
     * Saves the script, then leaves the editor.
     */
    private fun closeEditor() {
        // The script is saved first, the keyboard is hidden while this screen still shows, and
        // only then does the editor navigate up.
        viewModel.onEditorClose()
        InputMethod.hideKeyboard(requireActivity())
        navigateUp()
    }

    /**
     * Each item pairs a label with a function to open that source; choosing an item calls its
     * function with no arguments.
     */
    private fun showImportSourceDialog() {
        showImportDialog(
            R.string.editor_import_source_title,
            listOf(
                R.string.editor_import_source_document to ::openDocumentProvider,
                R.string.cloud_import_google_docs_item to ::openCloudImportDialog
            )
        ) { open -> open() }
    }

    private fun openDocumentProvider() {
        IntentNavigation.openDocumentProviderForResult(this, ActivityRequestCodes.IMPORT_TEXT_DOCUMENT)
    }

    private fun openCloudImportDialog() {
        CloudImportDialogFragment().also {
            // The target must share this fragment's manager; the text comes back to
            // onActivityResult under this request code.
            it.setTargetFragment(this, ActivityRequestCodes.IMPORT_GOOGLE_DOCUMENT)
        }.show(parentFragmentManager, CLOUD_IMPORT_DIALOG_TAG)
    }

    /**
     * The same text goes to whichever target is picked: a new page that holds it, or the end of
     * the current page.
     */
    private fun showImportTargetDialog(text: String) {
        showImportDialog(
            R.string.editor_import_target_title,
            listOf(
                R.string.editor_import_target_new_page to viewModel::onAddPage,
                R.string.editor_import_target_current_page to viewModel::onAppendInCurrentPage
            )
        ) { addText -> addText(text) }
    }

    /**
     * A single-choice dialog of the named [items]; the chosen item's variant goes to [onItemSelected].
     */
    private fun <T> showImportDialog(title: Int, items: List<Pair<Int, T>>, onItemSelected: (T) -> Unit) {
        // Labels and variants are both taken from items in the same order, so the dialog index
        // which lines up with the variant at that index. For example, in the source dialog index 1
        // is the cloud import.
        val listener = ImportDialogItemListener(onItemSelected, items.map { it.second })
        MaterialAlertDialogBuilder(requireContext(), R.style.SingleMaterialDialogStyle)
            .setTitle(title)
            .setItems(items.map { getString(it.first) }.toTypedArray()) { dialog, which -> listener(dialog, which) }
            .show()
    }

    /**
     * Only typing reaches [action]: text set while the field has no focus, as when the view
     * model's text is shown, is ignored.
     */
    private fun EditText.onTyped(action: (String) -> Unit) {
        addTextChangedListener(ConditionedAfterTextChangedWatcher({ isFocused }, action))
    }

    /**
     * Equal text is left alone, so a field being typed in keeps its focus and cursor.
     */
    private fun EditText.showText(text: String) {
        if (text != this.text.toString()) {
            setTextSafe(text)
        }
    }

    companion object {
        /**
         * Argument keys read by the viewModel delegate: the action type as an int and the script
         * id as a string.
         */
        private const val ARG_ACTION_TYPE = "actionType"
        private const val ARG_SCRIPT_ID = "scriptId"
        private const val EXTRA_CONTENT = "content"
        /**
         * Tag of the cloud import dialog in parentFragmentManager.
         */
        private const val CLOUD_IMPORT_DIALOG_TAG = "cloudImportDialog"

        /**
         * The buttons dimmed together while premium actions are inactive, including highlight and
         * clear.
         */
        private val FORMAT_BUTTONS = listOf(
            R.id.btnBold,
            R.id.btnItalic,
            R.id.btnUnderline,
            R.id.btnStrikethrough,
            R.id.btnHighlight,
            R.id.btnClearFormat
        )
    }
}
