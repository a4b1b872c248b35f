package ua.ralsalia.speechway

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ua.ralsalia.speechway.view.screen.main.MainActivity
import java.time.Duration

/** Drives MainActivity the way a user does: start it, let it settle, tap views, read what is shown. */
class AppDriver {
    init {
        // the androidx-startup provider of the manifest, which Robolectric does not create
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ua.ralsalia.speechway.androidx-startup")
    }

    val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()

    /** Runs the main looper, and waits for background work (Room, coroutines) to post back. */
    fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    val currentFragment: Fragment?
        get() = (activity.supportFragmentManager.findFragmentById(R.id.navigation_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    val currentDestination: Int? get() = NavHostFragment.findNavController(currentFragment!!).currentDestination?.id

    fun <T : View> view(id: Int): T = activity.findViewById<T>(id) ?: error("No view ${activity.resources.getResourceEntryName(id)}")

    fun click(id: Int) {
        check(view<View>(id).performClick()) { "Nothing handled the click" }
        settle()
    }

    /** Every text on screen, in layout order. */
    fun texts(root: View = activity.window.decorView): List<String> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }
}
