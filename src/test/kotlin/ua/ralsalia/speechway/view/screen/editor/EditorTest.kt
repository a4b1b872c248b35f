/*
 * Exercises the script editor through AppDriver. Each test starts on the library with onboarding
 * done, taps the add button to open a new script, and then types, taps and answers dialogs as a
 * user would. Results are checked both on screen and in storage: stored reads the scripts-list
 * LiveData from Koin's ScriptsRepository and loads the script whose title matches. Bold depends on
 * a purchase placed in the billing store before the app starts, and the After hook empties that
 * store so later tests run unpaid.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStandInStore
import com.android.billingclient.api.Purchase
import io.github.mthli.knife.kspans.KnBoldSpan
import kotlinx.coroutines.runBlocking
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import ua.ralsalia.speechway.AppDriver
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.koin
import ua.ralsalia.speechway.startOnLibrary
import ua.ralsalia.speechway.model.BoldSpan
import ua.ralsalia.speechway.model.MCuePoint
import ua.ralsalia.speechway.model.MTextParagraph
import ua.ralsalia.speechway.model.VTextParagraph
import ua.ralsalia.speechway.model.datasource.database.model.MScript
import ua.ralsalia.speechway.model.datasource.database.model.MScriptListItem
import ua.ralsalia.speechway.model.repository.ScriptsRepository
import ua.ralsalia.speechway.view.screen.teleprompter.view.MainTeleprompterFragmentArgs
import java.io.File

/** The script editor reached from the library: pages, cue points, titles, import, formatting, play and delete. */
@RunWith(RobolectricTestRunner::class)
class EditorTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun unpaid() = BillingStandInStore.clear()

    private fun startNewScript() = startOnLibrary().apply { click(R.id.fabAddExtended) }

    private fun AppDriver.stored(title: String): MScript? {
        // An empty observer keeps the LiveData active while the app settles, so its value holds
        // the current list. The observer is removed before the read.
        val list = koin<ScriptsRepository>().getScriptsListItemsLiveData()
        val observer = Observer<List<MScriptListItem>> {}
        list.observeForever(observer)
        settle(300)
        list.removeObserver(observer)
        // Returns null when no script has that title; if titles repeat, the first one listed wins.
        val id = list.value.orEmpty().firstOrNull { it.title == title }?.id ?: return null
        return runBlocking { koin<ScriptsRepository>().getScriptSuspend(id) }
    }

    private val AppDriver.editor get() = currentFragment as EditorFragment

    /** The text fields of the page at [position], as the pager shows them. */
    private fun AppDriver.paragraphs(position: Int): List<EditText> {
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0. The holder at the given
        // position must already be bound, or the !! fails.
        val pages = view<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView
        // Collects EditText views depth first in child order, so paragraph fields come back in
        // layout order.
        fun fields(view: View): List<EditText> = when (view) {
            is EditText -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { fields(view.getChildAt(it)) }
            else -> emptyList()
        }
        return fields(pages.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    private fun AppDriver.type(field: EditText, text: String) {
        // Focuses the field first, as a user would, then runs the main looper for 300 ms so the
        // resulting updates take effect.
        field.requestFocus()
        field.setText(text)
        settle(300)
    }

    /**
     * Gives one string per page, joining its paragraph texts with "|"; cue points and other
     * non-text items are dropped.
     */
    private fun AppDriver.pageTexts() = editor.viewModel.pagesStateLiveData.value!!.map { page ->
        page.contentItems.filterIsInstance<VTextParagraph>().joinToString("|") { it.text }
    }

    private fun AppDriver.close() {
        // Going back from the editor stores the script and returns to the library, as the first
        // test checks.
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
    }

    private fun AppDriver.reopen(title: String) {
        // Finds the library row whose first text equals the title; first throws if no visible row
        // matches.
        val list = view<RecyclerView>(R.id.recyclerScripts)
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).firstOrNull() == title }.performClick()
        settle()
    }

    @Test
    fun scriptIsCreatedWithPagesAndCuePointRenamedAndDeleted() {
        val app = startNewScript()
        assertEquals(R.id.editorFragment, app.currentDestination)
        app.type(app.view(R.id.editScriptTitle), "Talk")
        val first = app.paragraphs(0).single()
        app.type(first, "Hello world")
        // A caret inside the text makes the cue-point button visible. Inserting at 5 splits "Hello
        // world" into "Hello", a cue point and " world", as checked below.
        first.setSelection(5)
        app.settle(300)
        assertEquals(View.VISIBLE, app.view<View>(R.id.btnAddCuePoint).visibility)
        app.click(R.id.btnAddCuePoint)
        app.click(R.id.btnAddPage)
        // Adding a page moves to it, so the counter reads 2 of 2.
        assertEquals("2/2", app.view<android.widget.TextView>(R.id.textPageNumber).text.toString())
        app.type(app.paragraphs(1).single(), "Thanks")
        app.close()

        assertEquals(R.id.libraryFragment, app.currentDestination)
        assertTrue(app.texts().contains("Talk"))
        val saved = app.stored("Talk")!!
        assertEquals(2, saved.pagesCount)
        assertEquals(listOf("Hello", "cue", " world"), saved.content[0].contentItems.map { if (it is MCuePoint) "cue" else (it as MTextParagraph).text })
        assertEquals(listOf(MTextParagraph("Thanks")), saved.content[1].contentItems)

        app.reopen("Talk")
        app.type(app.view(R.id.editScriptTitle), "Talk 2")
        app.close()
        assertTrue(app.texts().contains("Talk 2"))
        // Renaming keeps the same id, so the edit updated the script instead of creating another
        // one.
        assertEquals(saved.id, app.stored("Talk 2")!!.id)

        app.reopen("Talk 2")
        app.click(R.id.action_delete)
        // The positive button confirms the delete; afterwards the library is shown again and the
        // repository returns null for the id.
        app.answerDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals(R.id.libraryFragment, app.currentDestination)
        assertNull(runBlocking { koin<ScriptsRepository>().getScriptSuspend(saved.id) })
    }

    @Test
    fun textAndWordDocumentsAreImportedIntoTheCurrentAndANewPage() {
        // Registers a MIME type for each file extension used by the imports below.
        shadowOf(MimeTypeMap.getSingleton()).apply {
            addExtensionMimeTypeMapping("txt", "text/plain")
            addExtensionMimeTypeMapping("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
            addExtensionMimeTypeMapping("doc", "application/msword")
        }
        val txt = folder.newFile("notes.txt").apply { writeText("From a text file") }
        val docx = folder.newFile("speech.docx").apply {
            // Builds a one-paragraph .docx in the temp folder with Apache POI.
            outputStream().use { out -> XWPFDocument().apply { createParagraph().createRun().setText("From a Word file") }.write(out) }
        }
        // a Word 97-2003 file holding the line "From an old Word file"
        val doc = folder.newFile("speech.doc").apply { writeBytes(EditorTest::class.java.getResource("/speech.doc")!!.readBytes()) }
        val app = startNewScript()
        app.type(app.paragraphs(0).single(), "Intro")

        // Item 0 of the source list opens the system chooser, and the file comes back as the
        // result's data. The second list then picks where the text goes.
        fun import(file: File, target: Int) {
            app.click(R.id.btnImportText)
            app.chooseDialogItem(0)
            app.settle(300)
            val picker = shadowOf(app.activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_CHOOSER, picker.intent.action)
            shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            app.settle()
            app.chooseDialogItem(target)
            app.settle()
        }
        import(txt, target = 1)
        // Target 1 adds to the current page, giving one page whose text is "Intro", a newline and
        // then the file's text.
        assertEquals(listOf("Intro\nFrom a text file"), app.pageTexts())
        import(docx, target = 0)
        // Target 0 adds a new page, so the .docx text becomes the second page.
        assertEquals(2, app.pageTexts().size)
        assertEquals("From a Word file", app.pageTexts()[1].trim())
        import(doc, target = 0)
        // Each new-page import adds one more page, so the .doc text becomes the third page.
        assertEquals("From an old Word file", app.pageTexts()[2].trim())
    }

    @Test
    fun unpaidBoldOpensThePromoAndBlankPlayIsRefused() {
        val app = startNewScript()
        // An empty script is refused: the play button shows a toast and the app stays on the
        // editor.
        app.click(R.id.btnPlayScript)
        assertEquals(app.activity.getString(R.string.script_toast_content_is_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.editorFragment, app.currentDestination)

        val field = app.paragraphs(0).single()
        app.type(field, "Hello world")
        field.setSelection(0, 5)
        // Without a purchase, bold opens the promo dialog and leaves both the field and the view
        // model without spans.
        app.click(R.id.btnBold)
        assertNotNull(app.activity.supportFragmentManager.findFragmentByTag("promoDialog"))
        assertTrue(field.text!!.getSpans(0, field.length(), KnBoldSpan::class.java).isEmpty())
        assertTrue((app.editor.viewModel.pagesStateLiveData.value!![0].contentItems[0] as VTextParagraph).spans.isEmpty())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the teleprompter's pages lay out only in native graphics
    fun playSavesTheScriptAndOpensItInTheTeleprompter() {
        val app = startNewScript()
        app.type(app.view(R.id.editScriptTitle), "Played talk")
        app.type(app.paragraphs(0).single(), "Good evening")
        // Play stores the script first, so stored finds it, and the teleprompter's arguments carry
        // the same id under scriptId.
        app.click(R.id.btnPlayScript)
        assertEquals(R.id.mainTeleprompterFragment, app.currentDestination)
        val saved = app.stored("Played talk")!!
        assertEquals(saved.id, MainTeleprompterFragmentArgs.fromBundle(app.currentFragment!!.requireArguments()).scriptId)
    }

    @Test
    fun paidBoldFormatsTheSelectionAndIsSaved() {
        // A subscription purchase in the billing store before the app starts makes bold available.
        BillingStandInStore.purchases += Purchase("sub_premium_12m", "token-3", 1L, skuType = BillingClient.SkuType.SUBS)
        val app = startNewScript()
        app.type(app.view(R.id.editScriptTitle), "Bold talk")
        val field = app.paragraphs(0).single()
        app.type(field, "Hello world")
        field.setSelection(0, 5)
        app.click(R.id.btnBold)
        assertNull(app.activity.supportFragmentManager.findFragmentByTag("promoDialog"))
        val bold = field.text!!.getSpans(0, field.length(), KnBoldSpan::class.java).single()
        // The span covers exactly the selection from 0 to 5, "Hello", and the same range is saved
        // after closing.
        assertEquals(0 to 5, field.text!!.getSpanStart(bold) to field.text!!.getSpanEnd(bold))
        app.close()
        val span = (app.stored("Bold talk")!!.content[0].contentItems[0] as MTextParagraph).spans.single()
        assertTrue(span.type is BoldSpan)
        assertEquals(0 to 5, span.start to span.end)
    }
}
