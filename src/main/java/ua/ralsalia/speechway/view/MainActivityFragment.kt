/*
 * Base fragment for the main activity's screens that fixes when subclasses set up views and start
 * observing data. onViewCreated calls setupViewElements. Observation is deferred through
 * onCreateAnimation: when an enter animation loads, observeViewModel runs only once it ends. If
 * loading throws, observation starts at once. Exit animations start no observation.
 */
package ua.ralsalia.speechway.view

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import org.jetbrains.anko.AnkoLogger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.ui.ResponsiveLayoutGrid
import ua.ralsalia.speechway.util.ui.StyleColors
import ua.ralsalia.speechway.view.screen.main.MainViewModel

abstract class MainActivityFragment : Fragment(), AnkoLogger {

    abstract fun setupViewElements()
    open fun onBackPressed() {}

    abstract fun observeViewModel()

    protected fun thisFragment() = this
    /**
     * Throws IllegalStateException when the fragment has no activity; a host that is not an
     * AppCompatActivity fails the cast instead.
     */
    fun thisActivity() = activity as AppCompatActivity? ?: error("Activity in fragment is null")
    protected fun thisContext() = context ?: error("Context if fragment is null")
    fun thisNavController(): NavController = findNavController()
    protected fun thisLifecycleOwner(): LifecycleOwner = viewLifecycleOwner

    /**
     * Koin's sharedViewModel resolves MainViewModel in the host activity's scope, so fragments of
     * one activity share an instance.
     */
    val mainViewModel: MainViewModel by sharedViewModel()
    protected val styleColors: StyleColors by inject()
    val layoutGrid: ResponsiveLayoutGrid by inject()

    private fun observeMainViewModel() {}
    
    fun navigateUp() = findNavController().navigateUp()

    protected fun isTablet() = resources.getBoolean(R.bool.isTablet)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewElements()
    }

    /**
     * Runs for both enter and exit transitions; only the enter branch attaches the listener that
     * starts observation.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return try {
            if (enter) {
                AnimationUtils.loadAnimation(activity, nextAnim).apply {
                    setAnimationListener(enterAnimationListener)
                }
            } else super.onCreateAnimation(transit, enter, nextAnim)
        } catch (exc: Exception) {
            // Reached when the animation cannot be loaded, so observation must start here or it
            // would never start.
            observeViewModel()
            observeMainViewModel()
            super.onCreateAnimation(transit, enter, nextAnim)
        }
    }

    /**
     * Starting observation at animation end keeps subclass data updates from running while the
     * enter transition is still playing.
     */
    private val enterAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation) {
            observeViewModel()
            observeMainViewModel()
        }
        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationStart(animation: Animation) {}
    }
}
