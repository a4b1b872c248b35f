package ua.ralsalia.speechway

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.InitializationProvider
import com.google.android.material.navigation.NavigationView
import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ua.ralsalia.speechway.view.screen.main.MainActivity
import java.time.Duration

/** The app's private prefs, where it keeps its settings. */
val prefs: SharedPreferences
    get() = RuntimeEnvironment.getApplication().getSharedPreferences("appSharedPreferences-1", Context.MODE_PRIVATE)

/** Onboarding done before the app starts, so it opens on the library. */
fun startOnLibrary() = run {
    prefs.edit().putBoolean("onboarding-shown", true).commit()
    AppDriver().apply { settle() }
}

/** What the app's Koin container hands its classes as a [T]. */
inline fun <reified T : Any> koin(): T =
    KoinContext.get().instanceRegistry.resolve(InstanceRequest("", T::class, null, { parametersOf() }))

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

    /** Opens the drawer and taps its item. */
    fun drawer(itemId: Int) {
        view<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        view<NavigationView>(R.id.navigationView).menu.performIdentifierAction(itemId, 0)
        settle()
    }

    fun answerDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        settle()
    }

    /** Taps the item at [position] of the latest list dialog. */
    fun chooseDialogItem(position: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, position, position.toLong())
    }

    /** Every text on screen, in layout order. */
    fun texts(root: View = activity.window.decorView): List<String> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }
}
