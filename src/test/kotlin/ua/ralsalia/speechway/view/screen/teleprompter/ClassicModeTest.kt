/*
 * Robolectric tests, with native graphics, of playing a script in Classic mode: the host screen's
 * full screen, mode switching and close confirmation, then the tutorials, timed scrolling and page
 * flips, cue-point jumps, the stopwatch, the sliding controls and the draggable reading indicator.
 * Each test writes preferences through classicModeChosen, creates an AppDriver and opens a script
 * from the library with playFromLibrary. The clock helper idles the main looper for whole seconds,
 * which drives the scrolling and countdown timers, so scroll offsets can be checked against
 * elapsed time. modeFragment reads the child fragment in the host's mode container, tap sends a
 * down and up pair, and fullScreen tests the decor view's fullscreen flag.
 */
package ua.ralsalia.speechway.view.screen.teleprompter

import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ua.ralsalia.speechway.AppDriver
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.koin
import ua.ralsalia.speechway.prefs
import ua.ralsalia.speechway.model.MCuePoint
import ua.ralsalia.speechway.model.MTextParagraph
import ua.ralsalia.speechway.model.ScriptContentPage
import ua.ralsalia.speechway.model.datasource.database.model.MScript
import ua.ralsalia.speechway.model.repository.ScriptsRepository
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ClassicModeFragment
import ua.ralsalia.speechway.view.screen.teleprompter.modes.WidgetModeFragment
import ua.ralsalia.speechway.view.screen.teleprompter.view.MainTeleprompterFragment
import java.time.Duration

/** Playing a script from the library: the host screen, and Classic mode's scrolling pages and controls. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClassicModeTest {
    /**
     * The sample script's title as it appears in the list, written as a literal rather than read
     * from resources.
     */
    private val sample = "Sample script"

    /**
     * idleFor runs every main-looper task due within the given span, advancing the clock by that
     * much.
     */
    private fun clock(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun AppDriver.text(id: Int) = view<TextView>(id).text.toString()

    private fun AppDriver.modeFragment() =
        (currentFragment as MainTeleprompterFragment).childFragmentManager.findFragmentById(R.id.fragment_container_modes)

    /**
     * Down and up share one position 50 ms apart, so the view gets a tap, not a drag.
     */
    private fun AppDriver.tap(view: View) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
        settle()
    }

    /**
     * Reads the deprecated system UI flags on the decor view; the host screen sets the fullscreen
     * flag while playing and clears it on leaving.
     */
    private val AppDriver.fullScreen get() = activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0

    @Test
    fun hostScreenHidesTheBarsSwitchesModesAndAsksBeforeClosing() {
        classicModeChosen()
        val app = AppDriver()
        app.playFromLibrary(sample)
        assertTrue(app.modeFragment() is ClassicModeFragment)
        assertTrue(app.texts().contains(app.activity.getString(R.string.sample_first_page_content)))
        assertTrue(app.fullScreen)

        app.click(R.id.btnModes)
        // The third entry of the modes dialog is expected to be Widget mode, which is stored as
        // mode 2.
        app.chooseDialogItem(2)
        app.settle()
        assertTrue(app.modeFragment() is WidgetModeFragment)
        assertEquals(2, prefs.getInt("mode", -1))

        // Back asks first; cancelling stays
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.answerDialog(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(R.id.mainTeleprompterFragment, app.currentDestination)

        // After Back was cancelled, closeTeleprompter leaves for good, and full screen must end
        // with it.
        app.closeTeleprompter()
        assertEquals(R.id.libraryFragment, app.currentDestination)
        assertFalse(app.fullScreen)
    }

    @Test
    fun tutorialsPointAtTheModesButtonThenWalkThroughClassicMode() {
        // Tutorials are on and the home tutorial is marked shown, so the teleprompter tutorials
        // start when the script opens.
        classicModeChosen { putBoolean("tutorial-status", true); putBoolean("home-tutorial-shown", true) }
        val app = AppDriver()
        app.playFromLibrary(sample)
        // the popup's buttons share their ids with the mode's buttons, so they are looked up from its title
        fun popupNext(): TextView {
            // The climb stops at the first ancestor of the title whose btnNext is a TextView,
            // which is the popup's own button and not the mode's button with the same id.
            var popup = app.waitFor { app.activity.findViewById<View>(R.id.tvTitle) }
            while (popup.findViewById<View>(R.id.btnNext) !is TextView) popup = popup.parent as View
            return popup.findViewById<TextView>(R.id.btnNext)
        }
        fun step(): Pair<String, String> = popupNext().let { app.text(R.id.tvTitle) to it.text.toString() }
        fun next() { popupNext().performClick(); app.settle() }
        // Four steps are expected in this order; the first ends the modes hint, the next three are
        // Classic mode's walkthrough, and after the last both tutorials are marked shown.
        assertEquals("Modes" to "Got it", step())
        next()
        assertEquals("Reading line" to "Next", step())
        next()
        assertEquals("Settings" to "Next", step())
        next()
        assertEquals("Playback" to "Got it", step())
        next()
        assertNull(app.activity.findViewById<View>(R.id.tvTitle))
        assertTrue(prefs.getBoolean("teleprompter-tutorial-shown", false))
        assertTrue(prefs.getBoolean("classic-mode-tutorial-shown", false))
    }

    @Test
    fun playScrollsWithTheClockAfterTheStartDelayAndFlipsPagesAfterTheFlipDelay() {
        // A 3 second start delay and a 1 second flip delay, so both countdowns can be seen.
        classicModeChosen { putInt("starting-delay", 3); putInt("flipping-delay", 1) }
        val app = AppDriver()
        app.playFromLibrary(sample)
        assertEquals("1/3", app.text(R.id.textPageTitle))

        app.click(R.id.btnPlay)
        assertEquals(View.VISIBLE, app.view<View>(R.id.textDelay).visibility)
        // The countdown shows one of 3, 2 or 1, and the play button hides while it runs; skipping
        // ends it at once.
        assertTrue(app.text(R.id.textDelay) in setOf("3", "2", "1"))
        assertEquals(View.GONE, app.view<View>(R.id.btnPlay).visibility)
        app.click(R.id.btnSkip)
        assertEquals(View.GONE, app.view<View>(R.id.textDelay).visibility)
        assertEquals(View.VISIBLE, app.view<View>(R.id.btnPlay).visibility)

        val page = app.page(0)
        val before = page.computeVerticalScrollOffset()
        clock(2)
        // speed 5 is 10 px a second here
        assertEquals(20f, (page.computeVerticalScrollOffset() - before).toFloat(), 3f)

        // Runs the clock until the page cannot scroll down, then one more second; the pager stays
        // on page 0 while the flip countdown shows, and waitFor polls until page 1 is current.
        while (page.canScrollVertically(1)) clock(1)
        clock(1)
        assertEquals(0, app.pager.currentItem)
        assertEquals(View.VISIBLE, app.view<View>(R.id.textDelay).visibility)
        app.waitFor { app.pager.currentItem.takeIf { it == 1 } }
        assertEquals("2/3", app.text(R.id.textPageTitle))

        // The page buttons move one page forward and back, from 1 to 2 and back to 1.
        app.click(R.id.btnNextPage)
        assertEquals(2, app.pager.currentItem)
        app.click(R.id.btnPreviousPage)
        assertEquals(1, app.pager.currentItem)
    }

    @Test
    fun pageEndStopsWithFlippingOffAndFlipsAtOnceWithoutCountdown() {
        classicModeChosen()
        val app = AppDriver()
        app.playFromLibrary(sample)
        val settings = app.view<View>(R.id.btnTeleprompterSettings)
        app.click(R.id.btnPlay)
        // the settings button slides away while playing
        assertTrue(settings.x < 0)
        val page = app.page(0)
        // Without a flip delay written here, reaching the end of the page stops playback on page
        // 0.
        while (page.canScrollVertically(1)) clock(1)
        app.settle()
        assertEquals(0, app.pager.currentItem)
        assertTrue(settings.x >= 0)

        // With flipping-delay 0, pressing play at the page end flips to page 1 at once and shows
        // no countdown.
        prefs.edit().putInt("flipping-delay", 0).commit()
        app.click(R.id.btnPlay)
        assertEquals(1, app.pager.currentItem)
        assertEquals(View.GONE, app.view<View>(R.id.textDelay).visibility)
    }

    @Test
    fun cuePointButtonsMoveBetweenTheCuePointsOfTheScript() {
        classicModeChosen()
        val content = listOf(
            MTextParagraph("The opening words of the talk, long enough for a few lines."), MCuePoint,
            MTextParagraph("The middle of the talk, also a few lines long at this size."), MCuePoint,
            MTextParagraph("The closing words.")
        )
        // One page holds three paragraphs with a cue point between each pair, so the list has five
        // items.
        runBlocking { koin<ScriptsRepository>().createScriptsSuspend(MScript("cues", "Cue talk", 1L, 2L, listOf(ScriptContentPage("p", "", content)), 1, false)) }
        val app = AppDriver()
        app.playFromLibrary("Cue talk")
        val page = app.page(0)
        // the reading line runs through the middle of the band between the indicator's top and the text's start
        fun itemOnTheReadingLine(): Int {
            val line = (app.view<View>(R.id.imageIndicator).top + page.paddingTop) / 2
            return (0 until page.childCount).map { page.getChildAt(it) }.first { it.top <= line && line < it.bottom }
                .let { page.getChildAdapterPosition(it) }
        }
        // items: paragraph 0, cue point 1, paragraph 2, cue point 3, paragraph 4
        app.click(R.id.btnNext)
        assertEquals(1, itemOnTheReadingLine())
        app.click(R.id.btnNext)
        assertEquals(3, itemOnTheReadingLine())
        app.click(R.id.btnPrevious)
        assertEquals(1, itemOnTheReadingLine())
        // A long press on Previous scrolls back to the very top of the page.
        app.view<View>(R.id.btnPrevious).performLongClick()
        app.settle()
        assertEquals(0, page.computeVerticalScrollOffset())
    }

    @Test
    fun stopwatchTapsAndTheIndicatorDrag() {
        // timer-visibility is turned on so the stopwatch is shown.
        classicModeChosen { putBoolean("timer-visibility", true) }
        val app = AppDriver()
        app.playFromLibrary(sample)
        assertEquals("00:00", app.text(R.id.textTimer))
        app.click(R.id.textTimer)
        app.settle(1500)
        app.click(R.id.textTimer)
        val stopped = app.text(R.id.textTimer)
        // The text is zero-padded mm:ss, so comparing strings orders them the same way as times.
        assertTrue(stopped, stopped >= "00:02")
        app.settle(1500)
        // A stopped stopwatch does not advance, and a long press resets it to 00:00.
        assertEquals(stopped, app.text(R.id.textTimer))
        app.view<View>(R.id.textTimer).performLongClick()
        app.settle()
        assertEquals("00:00", app.text(R.id.textTimer))

        // a tap on the page slides the controls off the screen, another brings them back
        val root = app.view<View>(R.id.rootClassicMode)
        app.tap(app.page(0))
        // The controls slide past the root's right edge and come back on the second tap.
        assertTrue(app.view<View>(R.id.btnPlay).x >= root.width)
        app.tap(app.page(0))
        assertTrue(app.view<View>(R.id.btnPlay).x < root.width)

        // the indicator is dragged 60 px down; the text follows it and the place is kept
        val indicator = app.view<View>(R.id.imageIndicator)
        val top = indicator.top
        val time = SystemClock.uptimeMillis()
        indicator.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 300f, 0))
        indicator.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10f, 360f, 0))
        indicator.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 10f, 360f, 0))
        app.settle()
        assertEquals(top + 60, indicator.top)
        // The indicator's new top is saved as top-padding-portrait, and the page's top padding is
        // expected to sit below it.
        assertEquals(top + 60, prefs.getInt("top-padding-portrait", 0))
        assertTrue(app.page(0).paddingTop > top + 60)
    }
}
