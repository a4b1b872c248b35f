/*
 * Runs the script library screen: the fragment inflates library_fragment and sets up the toolbar,
 * navigation drawer, tutorial banner, add buttons and script list, then drives them from
 * LibraryViewModel LiveData. User input goes one way: list items, drawer entries, banner buttons,
 * tutorial popups and the delete action mode all call view model methods. Screen changes come back
 * only through observed LiveData and events, such as navigation, action mode on or off, tutorial
 * steps, banner visibility and the premium menu entry. onViewCreated must run setupViewElements
 * before observeViewModel, because the observers use the adapter and views that setup configures.
 * The deleteActionMode field is shared between the action mode callbacks and the observers that
 * title or finish it.
 */
package ua.ralsalia.speechway.view.screen.library

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.observe
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.cesar.materialcomponents.Banner
import com.cleveroad.blur_tutorial.BlurTutorial
import com.cleveroad.blur_tutorial.TutorialBuilder
import com.cleveroad.blur_tutorial.listener.SimpleTutorialListener
import com.cleveroad.blur_tutorial.state.tutorial.RecyclerItemState
import com.cleveroad.blur_tutorial.state.tutorial.TutorialState
import com.cleveroad.blur_tutorial.state.tutorial.ViewState
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textview.MaterialTextView

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.textResource
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import ua.ralsalia.speechway.BuildConfig
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.EventObserver
import ua.ralsalia.speechway.util.navigation.FragmentNavigation
import ua.ralsalia.speechway.util.navigation.IntentNavigation
import ua.ralsalia.speechway.util.ui.ResponsiveLayoutGrid
import ua.ralsalia.speechway.util.ui.StyleColors
import ua.ralsalia.speechway.util.ui.recyclerview.ItemOffsetDecoration
import ua.ralsalia.speechway.util.ui.recyclerview.OnInitialPositionScrollListener
import ua.ralsalia.speechway.util.ui.recyclerview.OnVerticalMoveScrollListener
import ua.ralsalia.speechway.util.viewLifecycleLazy
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ShownState
import ua.ralsalia.speechway.view.screen.teleprompter.modes.TutorialEvent

/**
 * Fragment to display a list of all scripts (library).
 */
class LibraryFragment : Fragment() {

    /**
     * Koin's viewModel delegate resolves LibraryViewModel for this fragment. Every user action is
     * forwarded to it, and all screen state is read back from its LiveData.
     */
    internal val viewModel by viewModel<LibraryViewModel>()

    /**
     * Supplies the horizontal margin and the grid column count, which are used only when isTablet
     * is true.
     */
    private val layoutGrid: ResponsiveLayoutGrid by inject()
    /**
     * Supplies the tint colour applied to the drawer menu icon in menuDrawable.
     */
    private val styleColors: StyleColors by inject()

    /**
     * This is lazy because itemCallback is declared further down. Property initializers run in
     * declaration order, so building the adapter eagerly here would pass itemCallback before it is
     * assigned.
     */
    private val libraryAdapter by lazy { LibraryAdapter(itemCallback) }

    /**
     * Holds the running delete action mode from onCreateActionMode until onDestroyActionMode.
     * While it is null, the ?. calls in the observers that set its title or finish it do nothing.
     */
    private var deleteActionMode: ActionMode? = null

    /**
     * This is lazy and calls requireView(), so it must only be read after onCreateView returns.
     * The views it finds are kept until that view is destroyed; a new view finds its own. The ids
     * must match the constants in the companion object and the when branches in tutorialListener.
     */
    private val tutorialStates by viewLifecycleLazy {
        listOf<TutorialState>(
                ViewState(
                        T_PRESENTATION_ID,
                        requireView().findViewById(R.id.toolbarTitle)
                ),
                ViewState(
                        T_CREATE_SCRIPT_ID,
                        requireView().findViewById(R.id.fabSwitcher)
                ),
                RecyclerItemState(
                        T_EDIT_SCRIPT_ID,
                        requireView().findViewById(R.id.recyclerScripts),
                        position = 0
                )
        )
    }

    /**
     * Built once per view, on first use. It overlays the root ConstraintLayout main with the
     * blurred overlay colour and uses tutorial_popup_window, which tutorialListener fills in. It
     * can reference tutorialListener even though that is declared later, because the lazy body
     * runs after all initializers have finished.
     */
    private val tutorial: BlurTutorial by viewLifecycleLazy {
        val layout: ConstraintLayout = requireView().findViewById(R.id.main)
        TutorialBuilder()
                .withParent(layout)
                .withOverlayColor(ContextCompat.getColor(requireContext(), R.color.tutorialBlurredColor))
                .withListener(tutorialListener)
                .withPopupLayout(R.layout.tutorial_popup_window)
                .withPopupAppearAnimation(R.anim.fade_in)
                .withPopupDisappearAnimation(R.anim.fade_out)
                .withPopupCornerRadius(20F)
                .withBlurRadius(10F)
                .build()
    }

    /**
     * Fills in each tutorial popup as it is inflated, choosing its texts by the step id from the
     * companion constants. Its buttons only notify the view model, which answers with
     * TutorialEvent values that the tutorialEvents observer turns into next, start or finish calls
     * on the tutorial.
     */
    private val tutorialListener = object : SimpleTutorialListener() {
        override fun onPopupViewInflated(state: TutorialState, popupView: View) {
            // Next reports the id of the step being shown, so the view model can decide what
            // follows it.
            popupView.findViewById<MaterialButton>(R.id.btnNext).setOnClickListener {
                viewModel.onNextClicked(state.id)
            }
            popupView.findViewById<MaterialButton>(R.id.btnFinish).setOnClickListener {
                viewModel.onTutorialFinishClicked()
            }

            popupView.findViewById<MaterialTextView>(R.id.tvTitle).textResource = when (state.id) {
                T_PRESENTATION_ID -> R.string.tutorial_home_intro_title
                T_CREATE_SCRIPT_ID -> R.string.tutorial_home_create_title
                T_EDIT_SCRIPT_ID -> R.string.tutorial_home_edit_title
                else -> 0
            }

            popupView.findViewById<MaterialTextView>(R.id.tvDesc).textResource = when (state.id) {
                T_PRESENTATION_ID -> R.string.tutorial_home_intro_message
                T_CREATE_SCRIPT_ID -> R.string.tutorial_home_create_message
                T_EDIT_SCRIPT_ID -> R.string.tutorial_home_edit_message
                else -> 0
            }

            // Every step except the script-edit step uses the generic next label; the edit step
            // gets its own label.
            popupView.findViewById<MaterialButton>(R.id.btnNext).textResource = when {
                state.id != T_EDIT_SCRIPT_ID -> R.string.tutorial_next
                else -> R.string.tutorial_home_edit_next
            }
        }
    }

    /**
     * Only forwards script ids. Selection, play checks and navigation are decided in the view
     * model and come back through deleteActionModeStateLiveData, selectedItemsIdsLiveData and
     * events.
     */
    private val itemCallback = object : LibraryItemCallback {

        override fun onItemClick(id: String) {
            viewModel.onItemClicked(id)
        }

        override fun onItemLongClick(id: String) {
            viewModel.onItemLongClicked(id)
        }

        override fun onPlayBtnClick(id: String) {
            viewModel.onPlayBtnClicked(id)
        }
    }

    /**
     * The action mode is started by the deleteActionModeStateLiveData observer when delete mode
     * becomes enabled, and it is torn down through onDestroyActionMode.
     */
    private val deleteActionModeCallbacks = object : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // The mode is stored so the selection observer can retitle it and the disabled state
            // can finish it.
            deleteActionMode = mode
            mode.menuInflater.inflate(R.menu.menu_action_mode_scripts, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            val selectedItems = viewModel.selectedItemsIdsLiveData.value
            // The title is the number of selected ids. After this point the
            // selectedItemsIdsLiveData observer keeps it in step.
            mode.title = selectedItems?.size.toString()
            // Returning false tells the framework the menu was not changed.
            return false
        }

        // Any action item opens a confirmation dialog for the current selection count, or 0 if the
        // LiveData has no value. Nothing is deleted until the dialog's positive button is pressed.
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            val selectedItems = viewModel.selectedItemsIdsLiveData.value
            showDeleteLibraryItemsDialog(selectedItems?.size ?: 0)
            // The mode is not finished here. It closes when the view model reports delete mode
            // disabled or when the user dismisses it.
            return false
        }

        // This runs both on user dismissal and after finish() from the observer. It tells the view
        // model to leave delete mode, then clears the field so later title or finish calls are
        // skipped.
        override fun onDestroyActionMode(mode: ActionMode) {
            viewModel.onDeleteActionModeDisabled()
            deleteActionMode = null
        }
    }

    /**
     * Shared by the compact and extended add buttons. It opens the editor with no script id,
     * unlike OpenEditorEvent, which passes one.
     */
    private val fabOnClickListener = View.OnClickListener {
        FragmentNavigation.navigateToEditorFragment(findNavController())
    }

    private val navDrawerItemSelectedListener: NavigationView.OnNavigationItemSelectedListener =
            object : NavigationView.OnNavigationItemSelectedListener {

                // The work runs in lifecycleScope so the 300 ms delay suspends instead of blocking
                // the UI thread. The item is unchecked, the drawer is closed, and only after the
                // wait does the item id choose a destination. Ids not listed do nothing.
                override fun onNavigationItemSelected(item: MenuItem): Boolean {
                    lifecycleScope.launch {
                        item.isChecked = false
                        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
                        delay(300) // Let the drawer close before navigating
                        when (item.itemId) {
                            R.id.action_about ->
                                FragmentNavigation.navigateToAboutFragment(findNavController())
                            R.id.action_premium ->
                                FragmentNavigation.openPromoDialogFragment(requireActivity())
                            R.id.action_settings ->
                                FragmentNavigation.navigateToSettingsFragment(findNavController())
                            R.id.action_how_to ->
                                IntentNavigation.openHowToWebPage(requireContext())
                            R.id.action_contact_us ->
                                IntentNavigation.openContactUsEmail(requireContext())
                        }
                    }
                    // Returns true straight away, before the launched coroutine performs the
                    // navigation.
                    return true
                }
            }

    /**
     * Enabling the options menu lets onOptionsItemSelected receive the toolbar home button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { // Handle the back button event
                // Back closes an open drawer first. Otherwise it finishes the whole activity
                // instead of leaving the decision to the navigation back stack.
                val isDrawerOpened = requireView().findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START)
                if (isDrawerOpened)
                    requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
                else
                    requireActivity().finish()
            }
        }
        // Registered with this fragment as lifecycle owner, so the callback only takes effect
        // while the fragment is started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.library_fragment, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // android.R.id.home is the tinted menu icon installed as the home-as-up indicator in
            // setupViewElements.
            android.R.id.home -> {
                requireView().findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewElements()
        observeViewModel()
    }

    fun setupViewElements() {

        // The right button accepts the tutorial and the left declines it. The view model then
        // updates tutorialBannerShown and tutorialEvents accordingly.
        requireView().findViewById<Banner>(R.id.banner).setRightButtonAction { viewModel.onTutorialAccepted() }
        requireView().findViewById<Banner>(R.id.banner).setLeftButtonAction { viewModel.onTutorialDeclined() }

        requireView().findViewById<NavigationView>(R.id.navigationView).apply {
            // The ?. calls leave the subtext untouched if the drawer has no header at index 0 or
            // that header has no headerSubtext view.
            getHeaderView(0)?.findViewById<TextView?>(R.id.headerSubtext)?.apply {
                text = headerVersionName
            }
            setNavigationItemSelectedListener(navDrawerItemSelectedListener)
        }

        // Add navigation drawer button to the toolbar
        (requireActivity() as AppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        (requireActivity() as AppCompatActivity).supportActionBar?.apply {
            // Home-as-up normally shows a back arrow. Here menuDrawable replaces it, and
            // onOptionsItemSelected makes it open the drawer.
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(menuDrawable)
        }
        requireView().findViewById<AppCompatTextView>(R.id.toolbarTitle).setText(R.string.home_title)

        requireView().findViewById<RecyclerView>(R.id.recyclerScripts).apply {
            // getLayoutManagerForPhoneOrTablet also adds an item decoration, so it must run only
            // once per RecyclerView, as it does here in per-view setup.
            layoutManager = getLayoutManagerForPhoneOrTablet(this)
            addOnScrollListener(object : OnInitialPositionScrollListener() {
                override fun onInitialPosition(isInitialPosition: Boolean) {
                    // The toolbar lies flat at the initial scroll position and is raised by 4 dp
                    // (converted to pixels by Anko's dip) once scrolled. It is written only when
                    // the value actually changes.
                    val elevation = if (isInitialPosition) 0f else context.dip(4).toFloat()
                    if (requireView().findViewById<Toolbar>(R.id.toolbar)?.elevation != elevation) {
                        requireView().findViewById<Toolbar>(R.id.toolbar)?.elevation = elevation
                    }
                }
            })
            addOnScrollListener(object : OnVerticalMoveScrollListener() {
                override fun onVerticalMove(isMoveUp: Boolean) {
                    // The add button is shown on every move except an upward one, where it is
                    // hidden.
                    showFab(!isMoveUp)
                }
            })

            // On tablets the list is inset by the grid margin width from layoutGrid; on phones it
            // has no horizontal margin.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                horizontalMargin = if (!isTablet) 0 else layoutGrid.marginWidth
            }

            // Reading libraryAdapter here is its first use, so the lazy adapter is created at this
            // point.
            adapter = libraryAdapter
        }

        requireView().findViewById<ViewSwitcher>(R.id.fabSwitcher).apply {
            // Phones display child 1 of fabSwitcher and tablets child 0. Both add buttons get the
            // same listener, so either child works.
            displayedChild = if (!isTablet) 1 else 0
        }
        requireView().findViewById<MaterialButton>(R.id.fabAdd).setOnClickListener(fabOnClickListener)
        requireView().findViewById<FloatingActionButton>(R.id.fabAddExtended).setOnClickListener(fabOnClickListener)
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it is removed with the view and registered
     * again for a new view. The return value is the last observer, the one for
     * tutorialBannerShown, and onViewCreated ignores it.
     */
    fun observeViewModel(): Observer<ShownState> = viewModel.run {
        libraryItemsLiveData.observe(viewLifecycleOwner, Observer {
            // A null list is ignored. An empty list switches the switcher to child 1 and is still
            // submitted, so the adapter clears its items.
            it ?: return@Observer
            requireView().findViewById<ViewSwitcher>(R.id.switcher).displayedChild = if (it.isEmpty()) 1 else 0
            libraryAdapter.submitList(it)
        })
        deleteActionModeStateLiveData.observe(viewLifecycleOwner, Observer {
            // Enabling starts the support action mode, which calls onCreateActionMode. Disabling
            // finishes the stored mode, which calls onDestroyActionMode. In both cases the add
            // button is hidden while delete mode is on.
            if (it.isEnabled) {
                (requireActivity() as AppCompatActivity)
                        .startSupportActionMode(deleteActionModeCallbacks)
            } else {
                deleteActionMode?.finish()
            }
            showFab(!it.isEnabled)
        })
        events.observe(viewLifecycleOwner, Observer {
            // The when is used as a statement, so event types other than these three are ignored.
            when (it) {
                is OpenEditorEvent ->
                    FragmentNavigation.navigateToEditorFragment(findNavController(), it.scriptId)
                is OpenTeleprompterEvent ->
                    FragmentNavigation.navigateToTeleprompterFragment(findNavController(), it.scriptId)
                is CantPlayEmptyItemEvent ->
                    Toast
                            .makeText(requireActivity(), R.string.home_toast_script_content_is_empty, Toast.LENGTH_SHORT)
                            .apply {
                                show()
                            }
            }
        })
        // Start clears any earlier states before adding tutorialStates, so restarting does not add
        // the steps twice. Finish clears the states and destroys the overlay, and Next advances
        // one step.
        tutorialEvents.observe(viewLifecycleOwner, EventObserver {
            if (it == TutorialEvent.Start) {
                tutorial.clearStates()
                tutorial.addAllStates(tutorialStates)
                tutorial.start()
            } else if (it == TutorialEvent.Finish) {
                tutorial.clearStates()
                tutorial.onDestroy()
            } else if (it == TutorialEvent.Next) {
                tutorial.next()
            }
        })
        // The premium drawer entry is hidden once premium is activated.
        premiumActivatedStateLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<NavigationView>(R.id.navigationView).menu
                    .findItem(R.id.action_premium)
                    .isVisible = !it.isActivated
        })
        selectedItemsIdsLiveData.observe(viewLifecycleOwner, Observer {
            // Keeps the action mode title equal to the selection count; this does nothing while no
            // mode is active.
            deleteActionMode?.title = it.size.toString()
        })

        // Uses the lifecycle-ktx lambda form of observe. A true value shows the banner and false
        // dismisses it.
        tutorialBannerShown.observe(viewLifecycleOwner) {

            if (it.value) {
                requireView().findViewById<Banner>(R.id.banner).show()
            } else {
                requireView().findViewById<Banner>(R.id.banner).dismiss()
            }

        }
    }

    /**
     * Tablets get a GridLayoutManager with layoutGrid's column count and an ItemOffsetDecoration
     * built from the gutter and vertical spacing dimensions. Phones get a vertical
     * LinearLayoutManager with a divider between rows.
     */
    private fun getLayoutManagerForPhoneOrTablet(recyclerView: RecyclerView): RecyclerView.LayoutManager {
        return if (isTablet) {
            val gutterWidth = recyclerView.resources
                    .getDimensionPixelOffset(R.dimen.gutterWidth)
            val verticalSpacing = recyclerView.resources
                    .getDimensionPixelOffset(R.dimen.grid_vertical_spacing)
            recyclerView.addItemDecoration(
                    ItemOffsetDecoration(
                            requireContext(),
                            gutterWidth,
                            verticalSpacing
                    )
            )
            GridLayoutManager(requireContext(), layoutGrid.libraryContentColumnsCount)
        } else {
            // Normal display with divider
            recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
                    .apply {
                        setDrawable(dividerDrawable)
                    })
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }
    }

    /**
     * Shown through Anko's alert. The title and message plurals are chosen by itemsCount, so in
     * English a count of 1 selects the "one" form and 3 selects "other". Cancel only closes the
     * dialog and leaves the action mode and selection as they are.
     */
    private fun showDeleteLibraryItemsDialog(itemsCount: Int) {
        requireActivity().alert {
            title = resources.getQuantityString(R.plurals.home_dialog_delete_script_title, itemsCount)
            message = resources.getQuantityString(R.plurals.home_dialog_delete_script_message, itemsCount)
            positiveButton(R.string.home_dialog_delete_script_yes) {
                viewModel.onDeleteItems()
            }
            negativeButton(android.R.string.cancel) {}
        }.show()
    }

    // Show/hide add FAB
    private fun showFab(show: Boolean) {
        // Returns early if the view has no main layout to animate.
        if (requireView().findViewById<ConstraintLayout>(R.id.main) == null) return

        // Showing anchors the container's bottom to the parent's bottom, keeping it on screen.
        // Hiding anchors its top to the parent's bottom instead, which moves it just below the
        // visible area.
        ConstraintSet().apply {
            clone(requireView().findViewById<ConstraintLayout>(R.id.main))
            if (show) {
                clear(R.id.fabConstraintContainer, ConstraintSet.TOP)
                connect(R.id.fabConstraintContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            } else {
                clear(R.id.fabConstraintContainer, ConstraintSet.BOTTOM)
                connect(R.id.fabConstraintContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
        }.also {
            AutoTransition().apply {
                excludeChildren(R.id.fabText, true)
            }.also {
                // beginDelayedTransition must be called before applyTo so the constraint change is
                // animated. fabText is excluded from the transition.
                TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.main), it)
            }
        }.applyTo(requireView().findViewById<ConstraintLayout>(R.id.main))
    }

    /**
     * A missing drawable throws here, so setDrawable never receives null.
     */
    private val dividerDrawable: Drawable
        get() = ContextCompat.getDrawable(requireContext(), R.drawable.library_divider)
                ?: throw IllegalStateException("Resource not found")

    /**
     * Each read fetches the icon again and tints it with onPrimaryColor.
     */
    private val menuDrawable: Drawable
        get() = ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.ic_round_menu
        )!!.also {
            DrawableCompat.setTint(it, styleColors.onPrimaryColor)
        }

    /**
     * Puts BuildConfig.VERSION_NAME into the home_version_name format string, which is shown in
     * the drawer header.
     */
    private val headerVersionName: String
        get() = getString(R.string.home_version_name, BuildConfig.VERSION_NAME)

    /**
     * Read from a boolean resource on every access, so resource qualifiers decide between the
     * phone and tablet layouts.
     */
    private val isTablet: Boolean
        get() = resources.getBoolean(R.bool.isTablet)

    /**
     * The positive button calls tutorial.start() with whatever states the tutorial currently
     * holds; Cancel only closes the dialog.
     */
    private fun showIntroductionDialog() {
        MaterialAlertDialogBuilder(requireContext(), R.style.SingleMaterialDialogStyle)
                .setTitle("Home screen")
                .setMessage("On this screen you can find all of your scripts. Blah blah...")
                .setPositiveButton("Guide me") { _, _ ->
                    tutorial.start()
                }
                .setNegativeButton("Cancel") { _, _ -> }
                .show()
    }

    /**
     * These step ids connect tutorialStates, the texts chosen in tutorialListener and the id
     * passed to viewModel.onNextClicked, so all three must agree.
     */
    companion object {
        const val T_PRESENTATION_ID = 0
        const val T_CREATE_SCRIPT_ID = 1
        const val T_EDIT_SCRIPT_ID = 2
    }
}
