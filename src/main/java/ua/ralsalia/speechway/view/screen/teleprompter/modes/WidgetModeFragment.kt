/*
 * Shows a preview of a floating teleprompter widget and starts or stops the background service
 * that displays it. The parent screen's view model supplies the loaded script and settings flags,
 * and this fragment forwards them to WidgetModeViewModel. That view model sends back pages,
 * visibility flags and one-shot events, which the fragment renders into a ViewPager2 hosted in a
 * MovableContainer. Whether the service is running comes back two ways: through a receiver
 * component registered in onCreate, and through a direct check in every onStart. A blur tutorial
 * steps through three views; its popup buttons report to the view model, which answers with
 * tutorial events.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import android.animation.LayoutTransition
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.cleveroad.blur_tutorial.BlurTutorial
import com.cleveroad.blur_tutorial.TutorialBuilder
import com.cleveroad.blur_tutorial.listener.SimpleTutorialListener
import com.cleveroad.blur_tutorial.listener.TutorialListener
import com.cleveroad.blur_tutorial.state.tutorial.TutorialState
import com.cleveroad.blur_tutorial.state.tutorial.ViewState
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

import org.jetbrains.anko.dip
import org.jetbrains.anko.textResource
import org.koin.androidx.viewmodel.ext.android.viewModel

import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.EventObserver
import ua.ralsalia.speechway.util.viewLifecycleLazy
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueePageEvent
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeBasePosition
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MovableContainer
import ua.ralsalia.speechway.view.screen.teleprompter.view.MainTeleprompterViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.view.PageEventType
import ua.ralsalia.speechway.view.screen.teleprompter.view.TeleprompterAdapterCallback
import ua.ralsalia.speechway.view.screen.teleprompter.view.TeleprompterPagesAdapter
import ua.ralsalia.speechway.view.screen.teleprompter.view.VTeleprompterPage
import ua.ralsalia.speechway.view.service.ServiceUtils

class WidgetModeFragment : Fragment() {

    /**
     * Scoped to the parent fragment, so this instance is shared with the enclosing teleprompter
     * screen; requireParentFragment throws if this fragment is not nested.
     */
    private val parentViewModel by viewModel<MainTeleprompterViewModel>(from = { requireParentFragment() })
    private val viewModel by viewModel<WidgetModeViewModel>()

    /**
     * Lives as long as the fragment, not its view. It is created on first access in onCreate and
     * passes every service running or stopped change on to the view model.
     */
    private val widgetServiceReceiverComponent: WidgetServiceReceiverComponent by lazy {
        WidgetServiceReceiverComponent(requireActivity()).apply {
            onWidgetServiceActiveStateChangedListener = { viewModel.onWidgetLaunched(it) }
        }
    }
    /**
     * Built from the current view on first use. The ids T_PREVIEW, T_SETTINGS and T_LAUNCH given
     * here are the only ones the popup listener maps to texts.
     */
    private val tutorialStates: List<ViewState> by viewLifecycleLazy {
        listOf(
            ViewState(
                T_PREVIEW,
                requireView().findViewById<MovableContainer>(R.id.movableContainer)
            ),
            ViewState(
                T_SETTINGS,
                requireView().findViewById<Flow>(R.id.flowSettings)
            ),
            ViewState(
                T_LAUNCH,
                requireView().findViewById<AppCompatImageView>(R.id.btnLaunch)
            )
        )
    }
    /**
     * The blur overlay is attached to the fragment's root layout and uses tutorialListener to fill
     * in each popup as it is inflated.
     */
    private val tutorial: BlurTutorial by viewLifecycleLazy {

        TutorialBuilder().withParent(requireView().findViewById<ConstraintLayout>(R.id.widgetModeRoot))
            .withOverlayColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.tutorialBlurredColor
                )
            )
            .withListener(tutorialListener)
            .withPopupLayout(R.layout.tutorial_popup_window)
            .withPopupAppearAnimation(R.anim.fade_in)
            .withPopupDisappearAnimation(R.anim.fade_out)
            .withPopupCornerRadius(20f)
            .withBlurRadius(10f)
            .build()
    }
    /**
     * Initialized while the fragment is constructed, so it already exists when the lazy tutorial
     * builder reads it, even though it is declared after that builder.
     */
    private val tutorialListener: TutorialListener = object : SimpleTutorialListener() {
        override fun onPopupViewInflated(state: TutorialState, popupView: View) {
            popupView.findViewById<MaterialButton>(R.id.btnNext)
                .setOnClickListener { viewModel.onTutorialNextClicked(state.id) }
            popupView.findViewById<MaterialButton>(R.id.btnFinish)
                .setOnClickListener { viewModel.onTutorialFinishClicked() }
            // Any id other than the three step ids falls to resource 0.
            popupView.findViewById<MaterialTextView>(R.id.tvTitle).textResource =
                when (state.id) {
                    T_PREVIEW -> R.string.tutorial_widget_mode_preview_title
                    T_SETTINGS -> R.string.tutorial_widget_mode_settings_title
                    T_LAUNCH -> R.string.tutorial_widget_mode_launch_title
                    else -> 0
                }
            popupView.findViewById<MaterialTextView>(R.id.tvDesc).textResource =
                when (state.id) {
                    T_PREVIEW -> R.string.tutorial_widget_mode_preview_message
                    T_SETTINGS -> R.string.tutorial_widget_mode_settings_message
                    T_LAUNCH -> R.string.tutorial_widget_mode_launch_message
                    else -> 0
                }
            // On the last step the button reads "got it", but a click still goes to
            // onTutorialNextClicked with the step id; the view model decides whether that means
            // finishing.
            popupView.findViewById<MaterialButton>(R.id.btnNext).textResource =
                if (state.id != T_LAUNCH) R.string.tutorial_next
                else R.string.tutorial_got_it
        }
    }

    /**
     * Created with the fragment and kept across view recreation. Its callbacks only forward to the
     * view model, and taps are ignored.
     */
    private val pagesAdapter = TeleprompterPagesAdapter(object : TeleprompterAdapterCallback {
        override fun onTap() {}
        // Reports a requested position separately from the actual page position below, so the view
        // model can tell the two apart.
        override fun onRequestedContentPositionChanged(
            page: VTeleprompterPage,
            position: MarqueeBasePosition
        ) {
            viewModel.onRequestedMarqueePositionChanged(position)
        }

        override fun onPageContentPositionChanged(
            page: VTeleprompterPage,
            position: MarqueeBasePosition
        ) {
            viewModel.onMarqueePositionChanged(page, position)
        }

        override fun onTextLineHeightChanged(textLineHeight: Float) {
            viewModel.onTextLineHeightChanged(textLineHeight)
        }

        override fun onPlayingStoppedAtPage(page: VTeleprompterPage) {
            viewModel.onTeleprompterStoppedAtPage(page)
        }
    })
    /**
     * Every settled page selection is passed to the view model by index.
     */
    private val onPageChangedCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            viewModel.onPagePositionChanged(position)
        }
    }
    /**
     * Built once from the fragment context, so the same pager and adapter survive view recreation;
     * onDestroyView detaches it from the old container. It cannot take focus directly but can gain
     * focus in touch mode.
     */
    private val viewPager: ViewPager2 by lazy {
        ViewPager2(requireContext()).apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = pagesAdapter
            this.registerOnPageChangeCallback(onPageChangedCallback)
            isFocusable = false
            isFocusableInTouchMode = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment, so the receiver follows the fragment lifecycle rather than
        // the view's. Reading the property here also creates the lazy receiver.
        lifecycle.addObserver(widgetServiceReceiverComponent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        inflater.inflate(R.layout.teleprompter_mode_widget_fragment, container, false).also {
            (it as ViewGroup).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MovableContainer>(R.id.movableContainer).apply {
            // Sets the container up as a static preview, with no close control or control buttons,
            // on a black background at 0.9 opacity.
            isCloseControlEnabled = false
            isControlButtonsVisible = false
            setContentBackgroundResource(R.drawable.teleprompter_settings_bg)
            setContentBackgroundColor(Color.BLACK)
            setContentBackgroundOpacity(0.9f)
            // dip converts the dp constants to pixels; at density 2.0 the preview starts at 600 by
            // 400 px.
            contentSize = dip(WIDGET_START_WIDTH_DP) to dip(WIDGET_START_HEIGHT_DP)
        }.addContent(viewPager)

        requireView().findViewById<AppCompatImageView>(R.id.btnTeleprompterSettings)
            .setOnClickListener { parentViewModel.onTeleprompterSettingsClicked() }

        // On API 23 and later, missing overlay permission sends the user to the system settings
        // screen instead, and this click does not launch the widget.
        requireView().findViewById<AppCompatImageView>(R.id.btnLaunch).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                    requireContext()
                )
            ) {
                askDrawOverlaysPermission()
            } else {
                viewModel.onLaunchBtnClicked()
            }
        }
        viewModel.apply {
            // Page lists go straight into the adapter's diffed list.
            pagesState.observe(viewLifecycleOwner, pagesAdapter::submitList)
            closeButtonShownState.observe(viewLifecycleOwner, parentViewModel::onCloseButtonsShown)
            // When shown, the flow's start is tied to the parent's start. When hidden, its start
            // is unset and its end is tied to the parent's start, which places it past the left
            // edge.
            settingsFlowShownState.observe(viewLifecycleOwner,
                {
                    (requireView().findViewById<Flow>(R.id.flowSettings).layoutParams as ConstraintLayout.LayoutParams)
                        .apply {
                            startToStart =
                                if (it.value) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
                            endToStart =
                                if (it.value) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
                        }.also {
                            // The params must be reassigned for the change to take effect. That
                            // relayout is what the CHANGING transition animates.
                            requireView().findViewById<Flow>(R.id.flowSettings).layoutParams = it
                        }
                })
            // The launch button is turned upside down while the widget is active and restored
            // otherwise.
            launchButtonActiveState.observe(viewLifecycleOwner,
                { requireView().findViewById<AppCompatImageView>(R.id.btnLaunch).apply { rotation = if (it.value) 180f else 0f } })
            // The preview container and its caption are shown and hidden together.
            widgetPreviewVisibleState.observe(viewLifecycleOwner, {
                requireView().findViewById<MovableContainer>(R.id.movableContainer).isVisible = it.value
                requireView().findViewById<AppCompatTextView>(R.id.textWidgetPreview).isVisible = it.value
            })
            launchedTextVisibleState.observe(viewLifecycleOwner, {
                requireView().findViewById<AppCompatTextView>(R.id.textLaunched).isVisible = it.value
            })
            // EventObserver delivers each event once, so a recreated view does not start or stop
            // the service again.
            launchWidgetServiceEvent.observe(viewLifecycleOwner, EventObserver {
                launchWidgetService()
            })
            stopWidgetServiceEvent.observe(viewLifecycleOwner, EventObserver {
                stopWidgetService()
            })
            // Swiping between pages can be locked, for example while the marquee is playing or
            // being adjusted.
            marqueeUserInputEnabledState.observe(
                viewLifecycleOwner,
                { viewPager.isUserInputEnabled = it.value })
            widgetBackgroundState.observe(viewLifecycleOwner, {
                requireView().findViewById<MovableContainer>(R.id.movableContainer).apply {
                    setContentBackgroundColorRes(it.colorRes)
                    setContentBackgroundOpacity(it.opacity)
                }
            })
            // Translates view model event codes into adapter page events aimed at the page with
            // that id; an unknown code returns from the lambda and submits nothing.
            marqueePageEvent.observe(viewLifecycleOwner, EventObserver {
                pagesAdapter.submitEvent(
                    when (it.eventCode) {
                        MarqueePageEvent.NEXT_CUE_POINT_CODE -> PageEventType.NextCuePoint
                        MarqueePageEvent.PREV_CUE_POINT_CODE -> PageEventType.PreviousCuePoint
                        MarqueePageEvent.START_POINT_CODE -> PageEventType.StartPoint
                        MarqueePageEvent.POSITION_REQUEST_CODE -> PageEventType.MarqueePositionRequested
                        else -> return@EventObserver
                    }, it.pageId
                )
            })
            // Start clears states first, so restarting never stacks duplicate steps. Finish tears
            // the tutorial down but keeps this view's instance, which the next Start refills.
            tutorialEvents.observe(viewLifecycleOwner, EventObserver {
                when (it) {
                    TutorialEvent.Start -> {
                        tutorial.apply {
                            clearStates()
                            addAllStates(tutorialStates)
                            start()
                        }
                    }
                    TutorialEvent.Finish -> {
                        tutorial.apply {
                            clearStates()
                            onDestroy()
                        }
                    }
                    TutorialEvent.Next -> {
                        // Moves the overlay to the next registered view state.
                        tutorial.next()
                    }
                }

            })
        }
        parentViewModel.apply {
            // Null means no script has loaded yet, so it is ignored until a real script arrives.
            loadedScriptState.observe(viewLifecycleOwner, {
                if (it != null) {
                    viewModel.onScriptLoaded(it)
                }
            })
            // These settings flags from the parent screen are forwarded unchanged so the preview
            // can react to them.
            settingsShownState.observe(viewLifecycleOwner, { viewModel.onSettingsOpened(it.value) })
            speedSettingActiveState.observe(viewLifecycleOwner, { viewModel.onSpeedSettingActive(it.value) })
            paddingSettingActiveState.observe(viewLifecycleOwner, { viewModel.onPaddingShown(it.value) })
        }
    }

    /**
     * The pager outlives the view, so it leaves the destroyed view's container; the next view's
     * container can then take it.
     */
    override fun onDestroyView() {
        requireView().findViewById<MovableContainer>(R.id.movableContainer).removeContent(viewPager)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Asks for the running state on every start, so changes made to the service while the
        // fragment was not started are picked up.
        checkWidgetLaunched()
    }

    private fun stopWidgetService() {
        ServiceUtils.stopWidgetService(requireContext())
    }

    private fun checkWidgetLaunched() {
        viewModel.onWidgetLaunched(ServiceUtils.isWidgetServiceRunning(requireContext()))
    }

    /**
     * Opens the system overlay-permission screen for this app's own package, with request code
     * 100.
     */
    private fun askDrawOverlaysPermission() {
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + requireContext().packageName)
        )
        startActivityForResult(intent, 100)
    }

    private fun launchWidgetService() {
        // Without a "script-id" argument nothing is started. Otherwise the service is started for
        // that script and the home screen is opened, which sends the app to the background.
        val scriptId = requireArguments().getString("script-id") ?: return
        ServiceUtils.startWidgetService(requireContext(), scriptId)
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }

    companion object {
        /**
         * Tutorial step ids, shared by the ViewState list and the popup text mapping; T_LAUNCH
         * also marks the final step.
         */
        const val T_PREVIEW = 0
        const val T_SETTINGS = 1
        const val T_LAUNCH = 2

        /**
         * Starting preview size in dp, converted to pixels by dip in onViewCreated.
         */
        const val WIDGET_START_WIDTH_DP = 300
        const val WIDGET_START_HEIGHT_DP = 200
    }

}
