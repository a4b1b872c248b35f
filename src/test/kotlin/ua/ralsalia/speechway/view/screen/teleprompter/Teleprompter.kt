package ua.ralsalia.speechway.view.screen.teleprompter

import android.content.DialogInterface
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.robolectric.shadows.ShadowChoreographer
import ua.ralsalia.speechway.AppDriver
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.prefs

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

/** The shown text view below [root] that reads [text]. */
internal fun findText(root: View, text: String): View? = when (root) {
    is TextView -> root.takeIf { it.isShown && it.text.toString() == text }
    is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
    else -> null
}

/** Taps [view] as a finger does: the innermost view holding it that takes the (long) tap gets it. */
internal fun AppDriver.tap(view: View, long: Boolean = false) {
    var v = view
    while (!(if (long) v.isLongClickable else v.hasOnClickListeners())) v = v.parent as View
    if (long) v.performLongClick() else v.performClick()
    settle()
}

internal fun AppDriver.closeTeleprompter() {
    click(R.id.btnCloseTeleprompter)
    answerDialog(DialogInterface.BUTTON_POSITIVE)
}
