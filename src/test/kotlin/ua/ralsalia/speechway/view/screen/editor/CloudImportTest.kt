/*
 * Drives the editor's cloud document import from end to end through AppDriver, with the account,
 * the document folder and the page size set as system properties. The test signs in through a
 * started activity's result, picks a document from the dialog's list and imports it into the
 * current page. It then points the folder at a missing path to get the connection-problems toast,
 * signs out and cancels the dialog.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ua.ralsalia.speechway.AppDriver
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.startOnLibrary
import ua.ralsalia.speechway.model.VTextParagraph
import ua.ralsalia.speechway.view.screen.editor.import_.CloudImportDialogFragment

/** Importing a Google Doc into the editor: sign-in, the document list, import, sign-out and connection errors. */
@RunWith(RobolectricTestRunner::class)
class CloudImportTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun clearSettings() {
        // System properties outlive a test in the same JVM, so each one set below is cleared even
        // when an assertion fails.
        listOf("speechway.drive.folder", "speechway.signin.account", "speechway.drive.pageSize").forEach { System.clearProperty(it) }
    }

    private fun startNewScript() = startOnLibrary().apply { click(R.id.fabAddExtended) }

    private val AppDriver.editor get() = currentFragment as EditorFragment

    private fun AppDriver.openGoogleDocs(): CloudImportDialogFragment {
        click(R.id.btnImportText)
        // Item 1 of the import-source list opens the cloud documents dialog; item 0 is the local
        // file picker that EditorTest uses.
        chooseDialogItem(1)
        settle()
        return editor.parentFragmentManager.findFragmentByTag("cloudImportDialog") as CloudImportDialogFragment
    }

    private fun CloudImportDialogFragment.isShown(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun signedInUserImportsAGoogleDocAndSignsOut() {
        val drive = folder.newFolder("drive")
        listOf("Agenda" to "Welcome everyone", "Budget" to "Numbers", "Closing" to "Thank you").forEach { (name, text) ->
            drive.resolve("$name.txt").writeText(text)
        }
        System.setProperty("speechway.drive.folder", drive.path)
        System.setProperty("speechway.signin.account", "user@example.com")
        System.setProperty("speechway.drive.pageSize", "2")
        val app = startNewScript()

        var dialog = app.openGoogleDocs()
        assertTrue(dialog.isShown(R.id.signInButton))
        assertTrue(!dialog.isShown(R.id.imAccount))
        dialog.requireView().findViewById<View>(R.id.signInButton).performClick()
        // The sign-in button starts an activity for a result. Replying RESULT_OK with an empty
        // Intent completes sign-in for the account set above.
        val signIn = shadowOf(app.activity).nextStartedActivityForResult
        shadowOf(app.activity).receiveResult(signIn.intent, Activity.RESULT_OK, Intent())
        app.settle()
        assertTrue(dialog.isShown(R.id.imAccount))
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.googleDriveRecyclerView)
        assertTrue(app.texts(list).containsAll(listOf("Agenda", "Budget", "Closing")))

        (0 until list.childCount).map { list.getChildAt(it) }.first { "Closing" in app.texts(it) }.performClick()
        app.settle()
        dialog.requireView().findViewById<View>(R.id.btnImport).performClick()
        app.settle()
        // In the import-target list, item 1 adds the text to the current page, so the editor still
        // has a single page.
        app.chooseDialogItem(1)
        app.settle()
        val page = app.editor.viewModel.pagesStateLiveData.value!!.single()
        assertTrue(page.contentItems.filterIsInstance<VTextParagraph>().joinToString { it.text }.contains("Thank you"))

        // the account stays signed in; a folder that can't be read is a connection problem
        System.setProperty("speechway.drive.folder", drive.resolve("missing").path)
        dialog = app.openGoogleDocs()
        // this.app is the test's Application, used for getString, because the local app shadows it
        // with the AppDriver.
        assertEquals(this.app.getString(R.string.cloud_import_google_docs_connection_problems), ShadowToast.getTextOfLatestToast())
        // Tapping the account opens a confirmation whose positive button signs out, which brings
        // back the sign-in button.
        dialog.requireView().findViewById<View>(R.id.imAccount).performClick()
        app.answerDialog(AlertDialog.BUTTON_POSITIVE)
        assertTrue(dialog.isShown(R.id.signInButton))
        assertTrue(!dialog.isShown(R.id.imAccount))

        // back closes the dialog and removes it
        dialog.requireDialog().cancel()
        app.settle()
        // A null lookup shows that the fragment was removed, not just hidden.
        assertNull(app.editor.parentFragmentManager.findFragmentByTag("cloudImportDialog"))
    }
}
