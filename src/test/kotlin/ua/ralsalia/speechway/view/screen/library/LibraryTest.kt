/*
 * Robolectric tests that drive the whole app through AppDriver and check the library screen:
 * first-run routing, the script list, deleting through the action mode, the drawer and the
 * tutorial banner. Most tests start from startOnLibrary, add scripts through the Koin-resolved
 * ScriptsRepository inside runBlocking, and call settle before looking up a row, because rows are
 * found only among the list's attached children. The item helper finds a row by its first text.
 * The arguments helper reads the current back stack entry, so it checks where the last navigation
 * landed and with which bundle.
 */
package ua.ralsalia.speechway.view.screen.library

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.cesar.materialcomponents.Banner
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ua.ralsalia.speechway.AppDriver
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.koin
import ua.ralsalia.speechway.startOnLibrary
import ua.ralsalia.speechway.model.datasource.database.model.MScript
import ua.ralsalia.speechway.model.provider.SAMPLE_SCRIPT_ID
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.ScriptsRepository

/** The home screen: first run, the script list, deleting, the drawer and the tutorial banner. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * The application, used for string resources, default preferences and the shadow that records
     * started activities; the tests name their driver app as well, so they reach this one as
     * this.app.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Searches only the RecyclerView's attached children and matches on the first entry texts
     * gives for each child, so a row that is not laid out is not found; first throws
     * NoSuchElementException when no row matches.
     */
    private fun AppDriver.item(title: String): View = view<RecyclerView>(R.id.recyclerScripts).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).firstOrNull() == title }
    }

    /**
     * Each !! fails the test at once when there is no current fragment, no back stack entry or no
     * argument bundle.
     */
    private val AppDriver.arguments get() = NavHostFragment.findNavController(currentFragment!!).currentBackStackEntry!!.arguments!!

    @Test
    fun firstRunGoesThroughOnboardingAndReportsToTheSample() {
        // With no stored flags, a fresh driver is expected to open on onboarding.
        val app = AppDriver().apply { settle() }
        assertEquals(R.id.onboardingFragment, app.currentDestination)
        app.click(R.id.btnYes)
        assertEquals(R.id.reportsFragment, app.currentDestination)
        app.click(R.id.btnNo)
        assertEquals(R.id.libraryFragment, app.currentDestination)
        assertTrue(app.texts().contains(this.app.getString(R.string.sample_script_title)))
        // The default is true, so this passes only if declining on the reports screen wrote false
        // under crashReportingEnabled.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(this.app).getBoolean("crashReportingEnabled", true))
    }

    @Test
    fun scriptsAreListedCreatedOpenedAndPlayed() {
        val app = startOnLibrary()
        // The script is created with no content, which the Go button below refuses to play.
        runBlocking { koin<ScriptsRepository>().createScriptsSuspend(MScript("second", "Second talk", 1L, 2L)) }
        // Lets the list observe the insert, so item can find the new row.
        app.settle()
        val sample = this.app.getString(R.string.sample_script_title)
        assertTrue(app.texts().containsAll(listOf(sample, "Second talk")))
        // a script without content can't be played
        app.item("Second talk").findViewById<View>(R.id.btnGo).performClick()
        assertEquals(this.app.getString(R.string.home_toast_script_content_is_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.libraryFragment, app.currentDestination)

        app.click(R.id.fabAddExtended)
        assertEquals(R.id.editorFragment, app.currentDestination)
        // The add button opens the editor with actionType 0, while a tapped row at the check
        // further down passes 1 together with its scriptId.
        assertEquals(0, app.arguments.getInt("actionType"))
        // Returns to the library and settles so the list is attached again before the next item
        // lookup.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.settle()
        app.item("Second talk").performClick()
        app.settle()
        assertEquals(R.id.editorFragment, app.currentDestination)
        assertEquals("second", app.arguments.getString("scriptId"))
        assertEquals(1, app.arguments.getInt("actionType"))
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.settle()

        // the navigation is checked at once; the teleprompter screen itself is not part of this test
        app.item(sample).findViewById<View>(R.id.btnGo).performClick()
        assertEquals(R.id.mainTeleprompterFragment, app.currentDestination)
        assertEquals(SAMPLE_SCRIPT_ID, app.arguments.getString("scriptId"))
    }

    /**
     * Taps the action-mode delete item, then accepts the confirmation dialog with its positive
     * button; both delete tests go through this pair.
     */
    private fun AppDriver.confirmDelete() {
        click(R.id.action_delete)
        answerDialog(AlertDialog.BUTTON_POSITIVE)
    }

    @Test
    fun longPressSelectsScriptsThatTheActionModeDeletes() {
        val app = startOnLibrary()
        // A second script with empty = false is added so the list holds two rows to select from.
        runBlocking { koin<ScriptsRepository>().createScriptsSuspend(MScript("second", "Second talk", 1L, 2L, empty = false)) }
        app.settle()
        // A long press opens the action mode with this row selected; the tap that follows is
        // expected to add the sample row to the selection rather than open the editor.
        app.item("Second talk").performLongClick()
        app.settle()
        app.item(this.app.getString(R.string.sample_script_title)).performClick()
        app.settle()
        app.confirmDelete()
        // After the delete, the screen's ViewSwitcher is expected to show its second child.
        assertEquals(1, app.view<ViewSwitcher>(R.id.switcher).displayedChild)
        assertNull(runBlocking { koin<ScriptsRepository>().getScriptSuspend(SAMPLE_SCRIPT_ID) })
    }

    @Test
    fun closingTheActionModeDropsTheSelection() {
        val app = startOnLibrary()
        runBlocking { koin<ScriptsRepository>().createScriptsSuspend(MScript("second", "Second talk", 1L, 2L, empty = false)) }
        app.settle()
        app.item("Second talk").performLongClick()
        app.settle()
        // Closing the action mode must also return the FAB container to the bottom of its parent,
        // which the next two lines check.
        app.click(R.id.action_mode_close_button)
        val fab = app.view<View>(R.id.fabConstraintContainer).layoutParams as ConstraintLayout.LayoutParams
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, fab.bottomToBottom)

        // Only the sample is selected by this new long press, so the second script surviving
        // proves that closing the mode cleared the earlier selection.
        app.item(this.app.getString(R.string.sample_script_title)).performLongClick()
        app.settle()
        app.confirmDelete()
        assertNull(runBlocking { koin<ScriptsRepository>().getScriptSuspend(SAMPLE_SCRIPT_ID) })
        assertNotNull(runBlocking { koin<ScriptsRepository>().getScriptSuspend("second") })
    }

    @Test
    fun drawerOpensAboutHowToAndContactUs() {
        val app = startOnLibrary()
        // With nothing purchased, the premium entry is shown in the drawer.
        assertTrue(app.view<NavigationView>(R.id.navigationView).menu.findItem(R.id.action_premium).isVisible)

        app.drawer(R.id.action_how_to)
        // nextStartedActivity removes each intent as it is read, so each check matches the launch
        // made by the drawer item just tapped.
        assertEquals(Intent.ACTION_VIEW, shadowOf(this.app).nextStartedActivity.action)
        app.drawer(R.id.action_contact_us)
        assertEquals(Intent.ACTION_SENDTO, shadowOf(this.app).nextStartedActivity.action)

        app.drawer(R.id.action_about)
        assertEquals(R.id.aboutFragment, app.currentDestination)
        assertTrue(app.texts().containsAll(listOf(this.app.getString(R.string.about_card_title_team), this.app.getString(R.string.about_privacy_policy))))
    }

    @Test
    fun bannerStartsTheHomeTutorialThatEndsInTheEditor() {
        val app = startOnLibrary()
        // The banner's right button hides the banner and starts the home tutorial on its intro
        // step.
        app.view<Banner>(R.id.banner).rightButton.performClick()
        app.settle()
        assertEquals(View.GONE, app.view<View>(R.id.banner).visibility)
        assertTrue(app.texts().contains(this.app.getString(R.string.tutorial_home_intro_title)))
        app.click(R.id.btnNext)
        assertTrue(app.texts().contains(this.app.getString(R.string.tutorial_home_create_title)))
        app.click(R.id.btnNext)
        // After two Next taps the tutorial is on its last step, whose button carries the edit
        // label.
        assertEquals(this.app.getString(R.string.tutorial_home_edit_next), app.view<TextView>(R.id.btnNext).text.toString())

        app.view<View>(R.id.btnNext).performClick()
        assertEquals(R.id.editorFragment, app.currentDestination)
        assertEquals(SAMPLE_SCRIPT_ID, app.arguments.getString("scriptId"))
        // The last step opens the sample in the editor and marks the home tutorial as shown.
        assertTrue(koin<AppRepository>().homeTutorialShown.get())

        // tutorials switched on again show on the library's new view
        app.settle()
        // Going back builds a new library view; the settles before and after let the navigation
        // finish.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.settle()
        // With tutorialsShown reset, the banner on the new view must start the intro again even
        // though the home tutorial was marked shown above.
        koin<AppRepository>().tutorialsShown = false
        app.settle()
        app.view<Banner>(R.id.banner).rightButton.performClick()
        app.settle()
        assertTrue(app.texts().contains(this.app.getString(R.string.tutorial_home_intro_title)))
    }
}
