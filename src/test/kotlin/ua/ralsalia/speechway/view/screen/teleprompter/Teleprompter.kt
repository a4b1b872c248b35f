package ua.ralsalia.speechway.view.screen.teleprompter

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import ua.ralsalia.speechway.AppDriver
import ua.ralsalia.speechway.R

/** The app's private prefs, where the teleprompter keeps its settings. */
internal val prefs: SharedPreferences
    get() = RuntimeEnvironment.getApplication().getSharedPreferences("appSharedPreferences-1", Context.MODE_PRIVATE)

/**
 * Onboarding done and Classic chosen, before the app starts. Frames run only as Robolectric's clock
 * moves, so the marquee scrolls with the clock rather than all at once.
 */
internal fun classicModeChosen(edit: SharedPreferences.Editor.() -> Unit = {}) {
    ShadowChoreographer.setPaused(true)
    prefs.edit().putBoolean("onboarding-shown", true).putInt("mode", 0).apply(edit).commit()
}

/** Waits (the lists load in the background) until [what] gives a value. */
internal fun <T : Any> AppDriver.waitFor(what: () -> T?): T {
    repeat(40) { what()?.let { return it }; settle(250) }
    error("Timed out")
}

/** Taps the play button of the library item with this title, and waits until the first page shows its text. */
internal fun AppDriver.playFromLibrary(title: String) {
    val list = view<RecyclerView>(R.id.recyclerScripts)
    waitFor { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).firstOrNull() == title } }
        .findViewById<View>(R.id.btnGo).performClick()
    waitFor { (page(0).getChildAt(0) as? TextView)?.text?.takeIf { it.isNotEmpty() } }
}

internal val AppDriver.pager get() = view<ViewPager2>(R.id.viewPager)

/** The scrolling list (marquee) of a teleprompter page. */
internal fun AppDriver.page(index: Int): RecyclerView =
    waitFor { activity.findViewById<ViewPager2>(R.id.viewPager)?.let { (it.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(index) } }
        .itemView.findViewById<View>(R.id.marquee).findViewById<RecyclerView>(R.id.recycler)

internal fun AppDriver.answerDialog(button: Int) {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    settle()
}

internal fun AppDriver.closeTeleprompter() {
    click(R.id.btnCloseTeleprompter)
    answerDialog(DialogInterface.BUTTON_POSITIVE)
}
