/*
 * Hosts the classic teleprompter screen: a horizontal ViewPager2 of script pages plus overlay
 * controls for playing, paging, cue points, timer, delay and indicator. Clicks, page swipes, touch
 * drags on the indicator, adapter callbacks and external key events all go to
 * ClassicModeViewModel. Its state streams are observed in onViewCreated and drive visibility,
 * text, sizes and constraint positions back onto the views. Script loading and the settings panel
 * state come from the parent fragment's MainTeleprompterViewModel, and a blurred tutorial is
 * started, advanced and finished only through the view model's tutorialEvents.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.cleveroad.blur_tutorial.TutorialBuilder
import com.cleveroad.blur_tutorial.listener.SimpleTutorialListener
import com.cleveroad.blur_tutorial.state.tutorial.TutorialState
import com.cleveroad.blur_tutorial.state.tutorial.ViewState
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textResource
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.androidx.viewmodel.ext.android.viewModelByClass
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.EventObserver
import ua.ralsalia.speechway.util.ui.IndicatorVerticalMoveListener
import ua.ralsalia.speechway.util.ui.activity.DisplayMetrics
import ua.ralsalia.speechway.util.viewLifecycleLazy
import ua.ralsalia.speechway.view.component.InputApiComponent
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueePageEvent
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeBasePosition
import ua.ralsalia.speechway.view.screen.teleprompter.view.MainTeleprompterViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.view.PageEventType
import ua.ralsalia.speechway.view.screen.teleprompter.view.TeleprompterAdapterCallback
import ua.ralsalia.speechway.view.screen.teleprompter.view.TeleprompterPagesAdapter
import ua.ralsalia.speechway.view.screen.teleprompter.view.VTeleprompterPage

class ClassicModeFragment : Fragment() {
    /**
     * Resolved from the parent fragment's scope, so the fragment must be hosted as a child
     * fragment or requireParentFragment throws; state here is shared with the parent screen.
     */
    private val parentViewModel by viewModelByClass<MainTeleprompterViewModel>(
            MainTeleprompterViewModel::class, from = { requireParentFragment() }
    )
    internal val viewModel by viewModel<ClassicModeViewModel>()
    private val inputApiComponent by inject<InputApiComponent>()
    /**
     * Built at construction, before any view exists; every callback only forwards to the lazily
     * created view model, so nothing here touches views.
     */
    private val pagesAdapter = TeleprompterPagesAdapter(
            object : TeleprompterAdapterCallback {
                override fun onTap() {
                    viewModel.onMarqueeTapped()
                }

                override fun onRequestedContentPositionChanged(
                    page: VTeleprompterPage, position: MarqueeBasePosition
                ) {
                    viewModel.onRequestedMarqueePositionChanged(position)
                }

                override fun onPageContentPositionChanged(
                    page: VTeleprompterPage, position: MarqueeBasePosition
                ) {
                    viewModel.onMarqueePositionChanged(page, position)
                }

                override fun onTextLineHeightChanged(textLineHeight: Float) {
                    viewModel.onTextLineHeightChanged(textLineHeight)
                }

                override fun onPlayingStoppedAtPage(page: VTeleprompterPage) {
                    viewModel.onTeleprompterStoppedAtPage(page)
                }
            }
    )

    /**
     * Reports the page index selected by a swipe or by setCurrentItem, so programmatic flips from
     * flipPageEvent also come back to the view model.
     */
    private val onPageChangedCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            viewModel.onPagePositionChanged(position)
        }
    }
    /**
     * Order fixes the tutorial sequence: indicator, then settings flow, then play flow; each id
     * matches a case in tutorialListener.
     */
    private val tutorialStates by viewLifecycleLazy {
        listOf(
                ViewState(T_INDICATOR, requireView().findViewById<AppCompatImageView>(R.id.imageIndicator)),
                ViewState(T_SETTINGS, requireView().findViewById<Flow>(R.id.flowSettings)),
                ViewState(T_PLAY, requireView().findViewById<Flow>(R.id.flowPlay))
        )
    }
    /**
     * Reads tutorialListener at first use; since this is lazy and tutorialListener is a plain
     * field initialized at construction, the listener is already set when the builder runs.
     */
    private val tutorial by viewLifecycleLazy {
        TutorialBuilder()
                .withParent(requireView().findViewById<ConstraintLayout>(R.id.rootClassicMode))
                .withOverlayColor(ContextCompat.getColor(requireContext(), R.color.tutorialBlurredColor))
                .withListener(tutorialListener)
                .withPopupLayout(R.layout.tutorial_popup_window)
                .withPopupAppearAnimation(R.anim.fade_in)
                .withPopupDisappearAnimation(R.anim.fade_out)
                .withPopupCornerRadius(20F)
                .withBlurRadius(10f)
                .build()
    }
    private val tutorialListener = object : SimpleTutorialListener() {
        // Called for each tutorial step as its popup view is inflated, so title, description and
        // button wiring are redone per step keyed by state.id.
        override fun onPopupViewInflated(state: TutorialState, popupView: View) {
            // Next does not advance the tutorial directly; the view model decides and replies with
            // a TutorialEvent handled in onViewCreated.
            popupView.findViewById<MaterialButton>(R.id.btnNext).setOnClickListener {
                viewModel.onTutorialNextClicked(state.id)
            }
            popupView.findViewById<MaterialButton>(R.id.btnFinish).setOnClickListener { viewModel.onTutorialFinishClicked() }
            popupView.findViewById<MaterialTextView>(R.id.tvTitle).textResource = when (state.id) {
                T_INDICATOR -> R.string.tutorial_classic_mode_indicator_title
                T_SETTINGS -> R.string.tutorial_classic_mode_settings_title
                T_PLAY -> R.string.tutorial_classic_mode_play_title
                else -> 0
            }
            popupView.findViewById<MaterialTextView>(R.id.tvDesc).textResource =
                    when (state.id) {
                        T_INDICATOR -> R.string.tutorial_classic_mode_indicator_message
                        T_SETTINGS -> R.string.tutorial_classic_mode_settings_message
                        T_PLAY -> R.string.tutorial_classic_mode_play_message
                        else -> 0
                    }
            // The last step, T_PLAY, shows a "got it" label instead of "next", though the click
            // still goes to onTutorialNextClicked.
            popupView.findViewById<MaterialButton>(R.id.btnNext).textResource =
                    if (state.id != T_PLAY) R.string.tutorial_next else R.string.tutorial_got_it
        }
    }
    /**
     * Kept as a field so the same lambda instance is handed to the input component once in
     * onCreate.
     */
    private val remoteKeyEventListener: (KeyEvent) -> Unit = { keyEvent ->
        viewModel.onExternalInputDeviceKeyEvent(keyEvent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the component observes the lifecycle, so a listener is present whenever the
        // component reacts to lifecycle changes; whether it forwards keys is later switched by
        // remoteKeyListenerEnabledState.
        inputApiComponent.externalInputListener = remoteKeyEventListener
        lifecycle.addObserver(inputApiComponent)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = (inflater.inflate(R.layout.teleprompter_mode_classic_fragment, container, false)
            as ViewGroup).apply {
        // Lets the root animate size and position changes of its children, so the constraint swaps
        // made by the flow observers below slide instead of jumping.
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ViewPager2>(R.id.viewPager).apply {
            // Horizontal paging with the shared adapter; page content arrives later through
            // pagesState.
            orientation = ViewPager2.ORIENTATION_HORIZONTAL; adapter = pagesAdapter
            registerOnPageChangeCallback(onPageChangedCallback)
        }
        requireView().findViewById<AppCompatImageView>(R.id.btnTeleprompterSettings)
                .setOnClickListener { parentViewModel.onTeleprompterSettingsClicked() }
        requireView().findViewById<AppCompatImageView>(R.id.btnRemoteSettings)
                .setOnClickListener { parentViewModel.onRemoteSettingsClicked() }
        requireView().findViewById<AppCompatTextView>(R.id.textTimer)
                .setOnClickListener { viewModel.onTimerClicked() }
        // Returning true consumes the long press so the plain click handler does not also fire.
        requireView().findViewById<AppCompatTextView>(R.id.textTimer)
                .setOnLongClickListener { viewModel.onTimerLongClicked(); true }
        requireView().findViewById<AppCompatImageView>(R.id.btnPlay)
                .setOnClickListener { viewModel.onPlayClicked() }
        requireView().findViewById<AppCompatImageView>(R.id.btnNextPage)
                .setOnClickListener { viewModel.onNextPageClicked() }
        requireView().findViewById<AppCompatImageView>(R.id.btnPreviousPage)
                .setOnClickListener { viewModel.onPrevPageClicked() }
        requireView().findViewById<AppCompatImageView>(R.id.btnNext)
                .setOnClickListener { viewModel.onNextCuePointClick() }
        requireView().findViewById<AppCompatImageView>(R.id.btnPrevious)
                .setOnClickListener { viewModel.onPreviousCuePointClick() }
        // Returns true for the same reason as the timer: a long press on previous must not also
        // trigger a single previous step.
        requireView().findViewById<AppCompatImageView>(R.id.btnPrevious)
                .setOnLongClickListener { viewModel.onPreviousCuePointLongClick(); true }
        requireView().findViewById<AppCompatImageView>(R.id.btnSkip)
                .setOnClickListener { viewModel.onSkipClicked() }
        // Vertical drag limits come from the screen height minus the top and bottom indicator
        // padding dimensions; only the vertical delta is forwarded and the second argument is
        // ignored.
        requireView().findViewById<AppCompatImageView>(R.id.imageIndicator).apply {
            val screenHeight = DisplayMetrics.getHeight(requireContext())
            val topMarginSize = this@ClassicModeFragment.resources
                    .getDimensionPixelSize(R.dimen.teleprompter_indicator_top_padding)
            val bottomMarginSize = this@ClassicModeFragment.resources
                    .getDimensionPixelSize(R.dimen.teleprompter_indicator_bottom_padding)
            setOnTouchListener(IndicatorVerticalMoveListener(screenHeight, topMarginSize, bottomMarginSize) { dY, _ ->
                viewModel.onIndicatorVerticalPositionChanged(dY)
            })
        }
        // Each visibility observer maps the wrapped boolean to VISIBLE or GONE, so hidden controls
        // take no layout space.
        viewModel.fadeGroupVisibleState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<Group>(R.id.groupFade).visibility = if (it.value) VISIBLE else GONE
        })
        viewModel.playGroupVisibilityState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<Group>(R.id.groupPlay).visibility = if (it.value) VISIBLE else GONE
        })
        viewModel.pageControlsVisibilityState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<AppCompatImageView>(R.id.btnPreviousPage).visibility = if (it.value) VISIBLE else GONE
            requireView().findViewById<AppCompatImageView>(R.id.btnNextPage).visibility = if (it.value) VISIBLE else GONE
        })
        viewModel.mainTimerVisibilityState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<AppCompatTextView>(R.id.textTimer).visibility = if (it.value) VISIBLE else GONE
        })
        viewModel.timerTextState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<AppCompatTextView>(R.id.textTimer).text = it?.value
        })
        viewModel.pageTitleTextState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<AppCompatTextView>(R.id.textPageTitle).text = it?.value
        })
        viewModel.pageTitleVisibilityState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<AppCompatTextView>(R.id.textPageTitle).visibility = if (it.value) VISIBLE else GONE
        })
        viewModel.delayGroupVisibilityState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<Group>(R.id.groupDelay).visibility = if (it.value) VISIBLE else GONE
        })
        viewModel.delayTextState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<AppCompatTextView>(R.id.textDelay).text = it?.value
        })
        // The play button doubles as stop: a stop icon while playing, a play arrow otherwise.
        viewModel.pagePlayingActiveState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<AppCompatImageView>(R.id.btnPlay).imageResource =
                    if (it.value) R.drawable.ic_round_stop else R.drawable.ic_round_play_arrow
        })
        // Shown pins the flow's start to the parent start; hidden unsets that and pins its end to
        // the parent start, placing it just off the left edge. Reassigning layoutParams makes the
        // view request a new layout, which in-place mutation alone would not.
        viewModel.settingsFlowShownState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<Flow>(R.id.flowSettings).apply {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    startToStart = if (it.value) PARENT_ID else UNSET
                    endToStart = if (it.value) UNSET else PARENT_ID
                }.also { layoutParams = it }
            }
        })
        // Shown anchors both sides to the parent, centering it; hidden anchors its start to the
        // parent end, pushing it just off the right edge.
        viewModel.titleAndTimerFlowShownState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<Flow>(R.id.flowTitleAndTimer).apply {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    endToEnd = if (it.value) PARENT_ID else UNSET
                    startToStart = if (it.value) PARENT_ID else UNSET
                    startToEnd = if (it.value) UNSET else PARENT_ID
                }.also { layoutParams = it }
            }
        })
        // Shown pins the end to the parent end; hidden moves its start to the parent end so it
        // sits just past the right edge.
        viewModel.playFlowShownState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<Flow>(R.id.flowPlay).apply {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    endToEnd = if (it.value) PARENT_ID else UNSET
                    startToEnd = if (it.value) UNSET else PARENT_ID
                }.also { layoutParams = it }
            }
        })
        viewModel.indicatorLineVisibleState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<FrameLayout>(R.id.indicatorLine).visibility =
                    if (it.value) VISIBLE else GONE
        })
        // Height arrives as a raw value from the view model and is applied directly as the layout
        // height.
        viewModel.indicatorLineHeightState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<FrameLayout>(R.id.indicatorLine).apply {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    height = it.value
                }.also { layoutParams = it }
            }
        })
        // The indicator's vertical position is set by its top margin, so drags reported by the
        // touch listener come back here as a new margin computed by the view model.
        viewModel.indicatorTopMarginState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<AppCompatImageView>(R.id.imageIndicator).apply {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = it.value
                }.also { layoutParams = it }
            }
        })
        viewModel.indicatorHeightState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<AppCompatImageView>(R.id.imageIndicator).apply {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    height = it.value
                }.also { layoutParams = it }
            }
        })
        // Passes the whole state object up so the parent screen can show or hide its own close
        // buttons.
        viewModel.closeButtonShownState.observe(viewLifecycleOwner, Observer {
            parentViewModel.onCloseButtonsShown(it)
        })
        viewModel.backgroundColorState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ConstraintLayout>(R.id.rootClassicMode).apply {
                backgroundResource = it.value
            }
        })
        // Turns forwarding of external device key events on or off without removing the listener.
        viewModel.remoteKeyListenerEnabledState.observe(viewLifecycleOwner, Observer {
            inputApiComponent.enabled = it.value
        })
        viewModel.pagesState.observe(viewLifecycleOwner, Observer {
            pagesAdapter.submitList(it)
        })
        // Disables swiping between pages while the view model says so, leaving paging to the
        // buttons and flipPageEvent.
        viewModel.marqueeUserInputEnabledState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = it.value
        })
        // Animated flip to the requested page; this in turn fires onPageSelected, which reports
        // the new index back to the view model.
        viewModel.flipPageEvent.observe(viewLifecycleOwner, EventObserver { pageIndex ->
            requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(pageIndex, true)
        })
        // Unknown event codes are ignored
        viewModel.marqueePageEvent.observe(viewLifecycleOwner, EventObserver {
            // The when is evaluated as an argument, so the non-local return leaves the observer
            // lambda before submitEvent runs; known codes map one to one to PageEventType and are
            // delivered to the page with the given id.
            pagesAdapter.submitEvent(when (it.eventCode) {
                MarqueePageEvent.NEXT_CUE_POINT_CODE -> PageEventType.NextCuePoint
                MarqueePageEvent.PREV_CUE_POINT_CODE -> PageEventType.PreviousCuePoint
                MarqueePageEvent.START_POINT_CODE -> PageEventType.StartPoint
                MarqueePageEvent.POSITION_REQUEST_CODE -> PageEventType.MarqueePositionRequested
                else -> return@EventObserver
            }, it.pageId)
        })
        viewModel.tutorialEvents.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                // States are cleared before being added so a repeated start does not queue the
                // same three steps twice.
                TutorialEvent.Start -> {
                    tutorial.clearStates()
                    tutorial.addAllStates(tutorialStates)
                    tutorial.start()
                }
                // Clears the steps and calls the tutorial's onDestroy to end it.
                TutorialEvent.Finish -> {
                    tutorial.clearStates()
                    tutorial.onDestroy()
                }
                TutorialEvent.Next -> tutorial.next()
            }
        })
        parentViewModel.run {
            // Null script values are skipped; a loaded script is handed to the view model through
            // a method reference.
            loadedScriptState.observe(viewLifecycleOwner, Observer { it?.run(viewModel::onScriptLoaded) })
            // The parent's settings panel state is mirrored into this view model so it can adjust
            // its own controls, such as the settings and play flows.
            settingsShownState.observe(viewLifecycleOwner, Observer {
                viewModel.onSettingsOpened(it.value)
            })
            speedSettingActiveState.observe(viewLifecycleOwner, Observer {
                viewModel.onSpeedSettingActive(it.value)
            })
            paddingSettingActiveState.observe(viewLifecycleOwner, Observer {
                viewModel.onPaddingShown(it.value)
            })
        }
    }

    /**
     * Unregisters the callback added in onViewCreated, so the pager stops reporting page changes
     * once the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<ViewPager2>(R.id.viewPager).unregisterOnPageChangeCallback(onPageChangedCallback)
    }

    /**
     * Tutorial step ids used as ViewState ids and matched against state.id in the popup listener
     * and in onTutorialNextClicked.
     */
    companion object {
        const val T_INDICATOR = 0
        const val T_SETTINGS = 1
        const val T_PLAY = 2
    }
}
