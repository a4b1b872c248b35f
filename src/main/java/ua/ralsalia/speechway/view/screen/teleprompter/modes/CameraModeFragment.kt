/*
 * Shows a camera preview under a movable teleprompter widget and connects both to
 * CameraModeViewModel, which decides what every view shows. Clicks, seek bar moves, camera
 * callbacks, page swipes, external key events and states from the parent fragment's
 * MainTeleprompterViewModel are forwarded into it. Its LiveData states and one-shot events come
 * back as visibility, constraint, text and recording changes. onCreate registers the external
 * input component. onCreateView puts the pager layout inside the MovableContainer. onViewCreated
 * then wires every listener and observer, after which the permission result is reported again on
 * each permission callback.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import android.Manifest
import android.animation.LayoutTransition
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ViewSwitcher

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.cleveroad.blur_tutorial.BlurTutorial
import com.cleveroad.blur_tutorial.TutorialBuilder
import com.cleveroad.blur_tutorial.state.tutorial.ViewState
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Facing
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModelByClass

import kotlin.math.roundToInt

import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.EventObserver
import ua.ralsalia.speechway.util.getTintedDrawable
import ua.ralsalia.speechway.util.getVerticalGradient
import ua.ralsalia.speechway.util.observeOnce
import ua.ralsalia.speechway.util.setBackgroundTintRes
import ua.ralsalia.speechway.util.viewLifecycleLazy
import ua.ralsalia.speechway.view.component.InputApiComponent
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueePageEvent
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeBasePosition
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MovableContainer
import ua.ralsalia.speechway.view.screen.teleprompter.view.MainTeleprompterViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.view.PageEventType
import ua.ralsalia.speechway.view.screen.teleprompter.view.TeleprompterAdapterCallback
import ua.ralsalia.speechway.view.screen.teleprompter.view.TeleprompterPagesAdapter
import ua.ralsalia.speechway.view.screen.teleprompter.view.VTeleprompterPage

class CameraModeFragment : Fragment() {

    /**
     * Scoped to the parent fragment through the requireParentFragment() owner lambda, so it is the
     * instance the parent and its other children also see; this fragment must be hosted as a child
     * fragment or requireParentFragment() throws.
     */
    private val parentViewModel by viewModelByClass(MainTeleprompterViewModel::class, null, null, { requireParentFragment() })

    /**
     * Scoped to this fragment; internal visibility lets other classes in the module, such as the
     * tutorial and layout listeners that receive this fragment, reach it.
     */
    internal val viewModel by viewModelByClass(CameraModeViewModel::class)

    /**
     * Injected through Koin; it gets its key listener and is added as a lifecycle observer in
     * onCreate, and its enabled flag follows remoteKeyListenerEnabledState.
     */
    private val inputApiComponent: InputApiComponent by inject()

    /**
     * Every entry calls requireView(), so the first use must happen while the view exists.
     * btnMove!! and btnResize!! depend on onCreateView having already assigned those buttons to
     * the container, otherwise the !! throws. The list order is the order handed to addAllStates,
     * and each id matches its T_ constant.
     */
    private val tutorialStates by viewLifecycleLazy {
        listOf(
            ViewState(T_WIDGET, requireView().findViewById<MovableContainer>(R.id.movableContainer)),
            ViewState(
                T_MOVE,
                requireView().findViewById<MovableContainer>(R.id.movableContainer).btnMove!!
            ),
            ViewState(
                T_RESIZE,
                requireView().findViewById<MovableContainer>(R.id.movableContainer).btnResize!!
            ),
            ViewState(
                T_PLAY,
                requireView().findViewById<AppCompatImageView>(R.id.btnMarqueePlay)
            ),
            ViewState(T_SETTINGS, requireView().findViewById<Flow>(R.id.flowSettings)),
            ViewState(T_RECORD, requireView().findViewById<AppCompatImageView>(R.id.btnRecord))
        )
    }

    /**
     * Built on first use against cameraModeRoot; it reads tutorialListener, which is initialised
     * during construction, before any view exists, so it is already set when this block runs.
     */
    private val tutorial: BlurTutorial by viewLifecycleLazy {
        TutorialBuilder()
            .withParent(requireView().findViewById<ConstraintLayout>(R.id.cameraModeRoot))
            .withOverlayColor(ContextCompat.getColor(requireContext(), R.color.tutorialBlurredColor))
            .withListener(tutorialListener)
            .withPopupLayout(R.layout.tutorial_popup_window)
            .withPopupAppearAnimation(R.anim.fade_in)
            .withPopupDisappearAnimation(R.anim.fade_out)
            .withPopupCornerRadius(20f)
            .withBlurRadius(10f)
            .build()
    }

    /**
     * Receives this fragment so tutorial callbacks can reach the fragment and its view model.
     */
    private val tutorialListener = CameraTutorialListener(this)

    /**
     * Forwards every key event unchanged; whether events arrive at all is governed by
     * inputApiComponent.enabled.
     */
    private val remoteKeyEventListener: (KeyEvent) -> Unit = { event ->
        viewModel.onExternalInputDeviceKeyEvent(event)
    }

    /**
     * Fires for user swipes and also for setCurrentItem calls made by flipPageEvent, so the view
     * model hears back about page flips it requested itself.
     */
    private val onPageChangedCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.onPagePositionChange(position = position)
            }
        }

    /**
     * Created with the fragment rather than the view, so the same adapter and its submitted list
     * survive view recreation. Each callback only forwards to the view model.
     */
    private val pagesAdapter = TeleprompterPagesAdapter(object : TeleprompterAdapterCallback {
        override fun onTap() {
            viewModel.onMarqueeTapped()
        }

        override fun onRequestedContentPositionChanged(
            page: VTeleprompterPage,
            position: MarqueeBasePosition
        ) {
            // The page argument is dropped here; only the requested position is forwarded, unlike
            // onPageContentPositionChanged below.
            viewModel.onRequestedMarqueePositionChanged(position = position)
        }

        override fun onPageContentPositionChanged(
            page: VTeleprompterPage,
            position: MarqueeBasePosition
        ) {
            viewModel.onMarqueePositionChanged(page = page, position = position)
        }

        override fun onTextLineHeightChanged(textLineHeight: Float) {
            viewModel.onTextLineHeightChanged(textLineHeight = textLineHeight)
        }

        override fun onPlayingStoppedAtPage(page: VTeleprompterPage) {
            viewModel.onTeleprompterStoppedAtPage(page = page)
        }
    })

    /**
     * Runs before any view exists, so external key handling follows the fragment lifecycle rather
     * than the view lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        inputApiComponent.also {
            // The listener is assigned before the component is observed, so it is present when the
            // component receives its first lifecycle callbacks.
            it.externalInputListener = remoteKeyEventListener
            lifecycle.addObserver(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        val view =
            inflater.inflate(R.layout.teleprompter_mode_camera_fragment, container, false)

        (view as ViewGroup).apply { layoutTransition.enableTransitionType(LayoutTransition.CHANGING) }

        // The widget content is inflated with no parent, so it gets no layout params here; it
        // becomes part of the hierarchy only through addContent on the MovableContainer below.
        layoutInflater.inflate(R.layout.widget_layout, null, false)
            .apply widgetView@{
                findViewById<ViewPager2>(R.id.viewPager)
                    .apply {
                        // The adapter is set and the page callback registered here, once per view,
                        // so the callback is bound to the pager of the current view.
                        orientation = ViewPager2.ORIENTATION_HORIZONTAL
                        adapter = pagesAdapter
                        registerOnPageChangeCallback(onPageChangedCallback)
                        isFocusable = false
                        isFocusableInTouchMode = true
                    }

                // Like the root above, this relies on the layout giving the bar a
                // LayoutTransition; a missing one would make this call throw.
                findViewById<ConstraintLayout>(R.id.topBar)
                    .apply { layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING) }

                findViewById<ConstraintLayout>(R.id.bottomBar)
                    .apply { layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING) }

                // Black fading to transparent for the top edge and the reverse for the bottom;
                // these are only starting drawables, replaced each time widgetBackgroundState
                // emits.
                findViewById<FrameLayout>(R.id.topFade).backgroundDrawable =
                    ContextCompat.getColor(requireContext(), R.color.black).run {
                        getVerticalGradient(
                            this,
                            ContextCompat.getColor(requireContext(), android.R.color.transparent)
                        )
                    }

                findViewById<FrameLayout>(R.id.bottomFade).backgroundDrawable =
                    ContextCompat.getColor(requireContext(), android.R.color.transparent).run {
                        getVerticalGradient(
                            this,
                            ContextCompat.getColor(requireContext(), R.color.black)
                        )
                    }

                // The container belongs to the fragment root, not to the widget, hence
                // view.findViewById. Inside apply `this` is the container, so the widgetView label
                // is used to find the controls inside the widget content.
                view.findViewById<MovableContainer>(R.id.movableContainer)
                    .apply {
                        btnClose = this@widgetView.findViewById<AppCompatImageView>(R.id.btnClose)
                        btnMove = this@widgetView.findViewById<AppCompatImageView>(R.id.btnDrag)
                        btnResize = this@widgetView.findViewById<AppCompatImageView>(R.id.btnResize)
                        // Start size is converted from dp to pixels; at a density of 2.0, 300 by
                        // 150 dp becomes 600 by 300 px. A stored size from widgetSizeState may
                        // replace it later.
                        contentSize = context.dip(WIDGET_START_WIDTH_DP) to context.dip(WIDGET_START_HEIGHT_DP)
                        addContent(this@widgetView)
                    }
            }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Camera callbacks feed the view model. On Android Q and above the capture is reported
        // without a file, while older versions pass result.file. This matches the split between
        // startRecordingEvent and startRecordingLegacyEvent.
        requireView()
            .findViewById<CameraView>(R.id.viewCamera)
            .addCameraListener(
                object : CameraListener() {
                    override fun onVideoTaken(result: VideoResult) {
                        super.onVideoTaken(result)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            viewModel.onVideoCaptured()
                        } else {
                            viewModel.onVideoCapturedLegacy(file = result.file)
                        }
                    }

                    // Start and end are forwarded separately from onVideoTaken so the view model
                    // can update recording state as soon as recording begins or stops.
                    override fun onVideoRecordingStart() {
                        super.onVideoRecordingStart()
                        viewModel.onRecordingStart()
                    }

                    override fun onVideoRecordingEnd() {
                        super.onVideoRecordingEnd()
                        viewModel.onRecordingEnd()
                    }
                }
            )

        requireView()
            .findViewById<AppCompatImageView>(R.id.btnTeleprompterSettings)
            .apply { setOnClickListener { parentViewModel.onTeleprompterSettingsClicked() } }

        requireView()
            .findViewById<AppCompatImageView>(R.id.btnRemoteSettings)
            .apply { setOnClickListener { parentViewModel.onRemoteSettingsClicked() } }

        // The long-click handler returns true to consume the gesture, so a long press does not
        // also deliver the plain click.
        requireView()
            .findViewById<AppCompatTextView>(R.id.textMainTimer)
            .apply {
                setOnClickListener { viewModel.onTimerClicked() }
                setOnLongClickListener { viewModel.onTimerLongClicked(); true }
            }

        requireView()
            .findViewById<AppCompatImageView>(R.id.btnSkip)
            .apply { setOnClickListener { viewModel.onSkipStartDelayClicked() } }

        requireView()
            .findViewById<AppCompatImageView>(R.id.btnRecord)
            .apply {
                // Below Q the full permission set, including storage, must be granted before
                // recording starts; if not, the same set is requested and the answer comes back
                // through onRequestPermissionsResult. From Q on, the click goes straight to the
                // view model.
                setOnClickListener {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        if (CAMERA_MODE_PERMISSIONS.all { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }) {
                            viewModel.onRecordBtnClicked()
                        } else {
                            requestPermissions(
                                CAMERA_MODE_PERMISSIONS,
                                104
                            )
                        }
                    } else {
                        viewModel.onRecordBtnClicked()
                    }
                }
            }

        requireView()
            .findViewById<AppCompatImageView>(R.id.btnSwitchCamera)
            .apply { setOnClickListener { viewModel.onSwitchCameraButtonClicked() } }

        requireView()
            .findViewById<MovableContainer>(R.id.movableContainer)
            .apply {
                // Size and position changes made by dragging or resizing are forwarded so the view
                // model can replay them through widgetSizeState and widgetPositionState.
                onSizeChangedListener = { width, height ->
                    viewModel.onWidgetSizesChanged(
                        w = width,
                        h = height
                    )
                }
                onPositionChangedListener = { x, y -> viewModel.onWidgetPositionChanged(x, y) }
                // The close control stays off; the content background starts as black at 0.9
                // opacity until widgetBackgroundState supplies its own colour and opacity.
                isCloseControlEnabled = false
                setContentBackgroundResource(R.drawable.widget_bg)
                setContentBackgroundColor(Color.BLACK)
                setContentBackgroundOpacity(0.9f)

                // Searched through the container because the widget content was added to it in
                // onCreateView, so these views are its descendants.
                findViewById<AppCompatTextView>(R.id.textFlipDelay)
                    .apply { setOnClickListener { viewModel.onSkipFlipDelayClicked() } }

                findViewById<AppCompatImageView>(R.id.btnMarqueePlay)
                    .apply { setOnClickListener { viewModel.onPlayClicked() } }
            }

        requireView()
            .findViewById<AppCompatImageView>(R.id.btnSpeed)
            .apply { setOnClickListener { viewModel.onBtnSpeedClicked() } }

        requireView()
            .findViewById<AppCompatImageView>(R.id.btnSize)
            .apply { setOnClickListener { viewModel.onBtnSizeClicked() } }

        requireView()
            .findViewById<AppCompatImageView>(R.id.btnDone)
            .apply { setOnClickListener { viewModel.onBtnDoneClicked() } }

        // One seek bar serves both speed and text size; its range is switched by setSpeedEvent and
        // setSizeEvent. Only onSeeking forwards progress, so every intermediate value is sent
        // while the user drags.
        requireView()
            .findViewById<IndicatorSeekBar>(R.id.seekBar)
            .setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) =
                viewModel.onSeekBarProgressChange(progress = seekParams.progressFloat)

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) =
                Unit

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) =
                Unit
        })

        requireView()
            .findViewById<MaterialButton>(R.id.btnPermissions)
            .apply {
                setOnClickListener {
                    // Requests the same set as the record button; the outcome is handled by the
                    // shared onRequestPermissionsResult.
                    requestPermissions(
                        CAMERA_MODE_PERMISSIONS,
                        104
                    )
                }
            }

        // Reports the current permission state on every view creation, before the observers below
        // are attached, so permissions granted outside the app are picked up.
        viewModel.onPermissionsGranted(isAllCameraPermissionsGranted())

        // Child 1 of the switcher shows the camera and child 0 the other content. The camera gets
        // the view lifecycle owner only when the preview is shown; switching back to 0 does not
        // detach it here.
        viewModel.previewShownState.observe(viewLifecycleOwner) { state ->
            val viewSwitcherIndex = if (state.value) 1 else 0
            requireView()
                .findViewById<ViewSwitcher>(R.id.viewSwitcher)
                .displayedChild = viewSwitcherIndex
            if (viewSwitcherIndex != 0) {
                requireView().findViewById<CameraView>(R.id.viewCamera)
                    .setLifecycleOwner(viewLifecycleOwner)
            }
        }

        // The record flow, record button and recording timer are shown or hidden together by a
        // single state.
        viewModel.recordGroupVisibleState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<Flow>(R.id.flowRecord)
                .isVisible = state.value

            requireView()
                .findViewById<AppCompatImageView>(R.id.btnRecord)
                .isVisible = state.value

            requireView()
                .findViewById<AppCompatTextView>(R.id.textRecordingTimer)
                .isVisible = state.value
        }

        viewModel.delayGroupVisibleState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<Group>(R.id.groupDelay)
                .isVisible = state.value
        }

        // A null state clears the text rather than leaving the old value.
        viewModel.mainTimerTextState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatTextView>(R.id.textMainTimer)
                .text = state?.value
        }

        viewModel.pagePlayingActiveState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatImageView>(R.id.btnMarqueePlay)
                .apply {
                    // A stop icon while pages are playing and a play icon otherwise, both tinted
                    // with the same colour.
                    setImageDrawable(
                        requireContext().getTintedDrawable(
                            if (state.value) R.drawable.ic_round_stop else R.drawable.ic_round_play_arrow,
                            R.color.teleprompterHighEmphasisColor
                        )
                    )
                }
        }

        // The selected state changes the record button drawable, and orientation is locked for as
        // long as recording is active, then released to unspecified.
        viewModel.recordingActiveState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatImageView>(R.id.btnRecord)
                .apply { isSelected = state.value }
            lockOrientation(locked = state.value)
        }

        // Showing pins the flow's start to the parent start. Hiding clears that and pins its end
        // to the parent start, which places the flow just off the left edge. Reassigning
        // layoutParams makes the new constraints take effect.
        viewModel.settingsFlowShownState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<Flow>(R.id.flowSettings)
                .apply {
                    (layoutParams as ConstraintLayout.LayoutParams)
                        .also { params ->
                            params.startToStart =
                                if (state.value) ConstraintLayout.LayoutParams.PARENT_ID
                                else ConstraintLayout.LayoutParams.UNSET
                            params.endToStart =
                                if (state.value) ConstraintLayout.LayoutParams.UNSET
                                else ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams = params
                        }
                }
        }

        // Same approach as the settings flow, mirrored: shown pins the end to the parent end,
        // hidden pins the start to the parent end, moving the timer off the right edge.
        viewModel.mainTimerShownState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatTextView>(R.id.textMainTimer)
                .apply {
                    (layoutParams as ConstraintLayout.LayoutParams)
                        .also { params ->
                            params.endToEnd =
                                if (state.value) ConstraintLayout.LayoutParams.PARENT_ID
                                else ConstraintLayout.LayoutParams.UNSET
                            params.startToEnd =
                                if (state.value) ConstraintLayout.LayoutParams.UNSET
                                else ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams = params
                        }
                }
        }

        // Uses the same mirrored constraint switch as the main timer, so the record flow slides
        // off the right edge when hidden.
        viewModel.recordFlowShownState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<Flow>(R.id.flowRecord)
                .apply {
                    (layoutParams as ConstraintLayout.LayoutParams)
                        .also { params ->
                            params.endToEnd =
                                if (state.value) ConstraintLayout.LayoutParams.PARENT_ID
                                else ConstraintLayout.LayoutParams.UNSET
                            params.startToEnd =
                                if (state.value) ConstraintLayout.LayoutParams.UNSET
                                else ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams = params
                        }
                }
        }

        // The whole state object is passed to the parent view model without being unwrapped.
        viewModel.closeButtonShownState.observe(
            viewLifecycleOwner
        ) {
            parentViewModel.onCloseButtonsShown(
                newValue = it
            )
        }

        viewModel.cameraTypeState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<CameraView>(R.id.viewCamera)
                .apply {
                    // Exhaustive over CameraType; a new camera type needs its own branch here
                    // before this compiles.
                    facing = when (state.value) {
                        CameraType.FRONT -> Facing.FRONT
                        CameraType.BACK -> Facing.BACK
                    }
                }
        }

        viewModel.recordingTimerVisibleState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatTextView>(R.id.textRecordingTimer)
                .apply { isVisible = state.value }
        }

        viewModel.recordingTimerTextState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatTextView>(R.id.textRecordingTimer)
                .text = state?.value
        }

        viewModel.marqueePlayButtonVisibleState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatImageView>(R.id.btnMarqueePlay)
                .apply { isVisible = state.value }
        }

        viewModel.marqueeResizeButtonVisibleState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatImageView>(R.id.btnResize)
                .apply { isVisible = state.value }
        }

        viewModel.marqueeMoveButtonVisibleState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatImageView>(R.id.btnDrag)
                .apply { isVisible = state.value }
        }

        viewModel.marqueeDoneButtonVisibleState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatImageView>(R.id.btnDone)
                .apply { isVisible = state.value }
        }

        // INVISIBLE rather than GONE, so the seek bar keeps its space and the surrounding controls
        // do not shift.
        viewModel.marqueeSeekBarVisibleState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<IndicatorSeekBar>(R.id.seekBar)
                .apply { visibility = if (state.value) View.VISIBLE else View.INVISIBLE }
        }

        viewModel.marqueeSpeedButtonVisibleState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatImageView>(R.id.btnSpeed)
                .apply { isVisible = state.value }
        }

        viewModel.marqueeSizeButtonVisibleState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatImageView>(R.id.btnSize)
                .apply { isVisible = state.value }
        }

        viewModel.recordingDelayTextState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatTextView>(R.id.textDelay)
                .text = state?.value
        }

        // Applied only once per view through observeOnce. With no stored position, the container
        // is centred after its first layout.
        viewModel.widgetPositionState.observeOnce(viewLifecycleOwner) { state ->
            if (state != null) {
                requireView()
                    .findViewById<MovableContainer>(R.id.movableContainer)
                    .setPosition(x = state.first, y = state.second)
            } else {
                centerContainerHorizontally()
            }
        }

        // With no stored size, the start size set in onCreateView stays.
        viewModel.widgetSizeState.observeOnce(viewLifecycleOwner) { size ->
            if (size != null) {
                requireView()
                    .findViewById<MovableContainer>(R.id.movableContainer)
                    .setSize(w = size.first, h = size.second)
            }
        }

        // Colour and opacity are applied to the widget content, then the fades are rebuilt from
        // the new colour, and the bars are tinted. Alpha is opacity scaled to 0–255; 0.5 gives
        // 127.5, which roundToInt rounds up to 128. mutate() is called before setting alpha so the
        // change stays on this view's drawable rather than on state shared with other drawables
        // from the same resource.
        viewModel.widgetBackgroundState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<MovableContainer>(R.id.movableContainer)
                .apply {
                    setContentBackgroundColorRes(colorRes = state.colorRes)
                    setContentBackgroundOpacity(opacity = state.opacity)
                }
            requireContext().apply {
                val opaqueColor = ContextCompat.getColor(this, state.colorRes)
                val transparentColor = ContextCompat.getColor(this, android.R.color.transparent)
                requireView().findViewById<FrameLayout>(R.id.topFade)
                    .backgroundDrawable =
                    getVerticalGradient(startColor = opaqueColor, endColor = transparentColor)
                requireView().findViewById<FrameLayout>(R.id.bottomFade)
                    .backgroundDrawable =
                    getVerticalGradient(startColor = transparentColor, endColor = opaqueColor)
                requireView().findViewById<FrameLayout>(R.id.topFade).background?.mutate()
                    ?.alpha = (255 * state.opacity).roundToInt()
                requireView().findViewById<FrameLayout>(R.id.bottomFade).background?.mutate()
                    ?.alpha = (255 * state.opacity).roundToInt()
            }
            requireView().findViewById<ConstraintLayout>(R.id.topBar).setBackgroundTintRes(state.colorRes)
            requireView().findViewById<ConstraintLayout>(R.id.bottomBar).setBackgroundTintRes(state.colorRes)
            requireView().findViewById<ConstraintLayout>(R.id.topBar).background?.mutate()
                ?.alpha = (255 * state.opacity).roundToInt()
            requireView().findViewById<ConstraintLayout>(R.id.bottomBar).background?.mutate()
                ?.alpha = (255 * state.opacity).roundToInt()
        }

        viewModel.flipDelayTextState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatTextView>(R.id.textFlipDelay)
                .text = state?.value
        }

        viewModel.flipDelayTextVisibleState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<AppCompatTextView>(R.id.textFlipDelay)
                .isVisible = state.value
        }

        // Turns external key delivery on or off without removing the listener.
        viewModel.remoteKeyListenerEnabledState.observe(viewLifecycleOwner) { state ->
            inputApiComponent.enabled = state.value
        }

        viewModel.pagesState.observe(viewLifecycleOwner) { newPages ->
            pagesAdapter.submitList(newPages)
        }

        // Both start events pass their value to takeVideo; the finished capture then arrives in
        // onVideoTaken, which picks the Q or legacy path again.
        viewModel.startRecordingEvent.observe(viewLifecycleOwner, EventObserver { event ->
            requireView().findViewById<CameraView>(R.id.viewCamera)
                .takeVideo(event.value)
        })

        viewModel.startRecordingLegacyEvent.observe(viewLifecycleOwner, EventObserver { event ->
            requireView().findViewById<CameraView>(R.id.viewCamera)
                .takeVideo(event.value)
        })

        // Stopping leads to the camera callbacks onVideoRecordingEnd and onVideoTaken above.
        viewModel.endRecordingEvent.observe(viewLifecycleOwner, EventObserver {
            requireView().findViewById<CameraView>(R.id.viewCamera)
                .stopVideo()
        })

        viewModel.showVideoSnackBarEvent.observe(viewLifecycleOwner, EventObserver { event ->
            showVideoCapturedSnackBar(uri = event.value)
        })

        // Smooth scroll to the page; the resulting onPageSelected reports the position back to the
        // view model.
        viewModel.flipPageEvent.observe(viewLifecycleOwner, EventObserver { index ->
            requireView()
                .findViewById<ViewPager2>(R.id.viewPager)
                .setCurrentItem(index, true)
        })

        // When disabled, swipes cannot change pages, but flipPageEvent can still move the pager.
        viewModel.marqueeUserInputEnabledState.observe(viewLifecycleOwner) { state ->
            requireView()
                .findViewById<ViewPager2>(R.id.viewPager)
                .isUserInputEnabled = state.value
        }

        // Event codes: 0 next cue point, 1 previous cue point, 2 start point, 3 position request
        viewModel.marqueePageEvent.observe(viewLifecycleOwner, EventObserver { event ->
            when (event.eventCode) {
                // Each known code is turned into a PageEventType and sent to the adapter item with
                // event.pageId; a code that matches none of the branches is ignored, since the
                // when has no else.
                MarqueePageEvent.START_POINT_CODE ->
                    pagesAdapter.submitEvent(
                        event = PageEventType.StartPoint,
                        itemId = event.pageId
                    )
                MarqueePageEvent.POSITION_REQUEST_CODE ->
                    pagesAdapter.submitEvent(
                        event = PageEventType.MarqueePositionRequested,
                        itemId = event.pageId
                    )
                MarqueePageEvent.NEXT_CUE_POINT_CODE ->
                    pagesAdapter.submitEvent(
                        event = PageEventType.NextCuePoint,
                        itemId = event.pageId
                    )
                MarqueePageEvent.PREV_CUE_POINT_CODE ->
                    pagesAdapter.submitEvent(
                        event = PageEventType.PreviousCuePoint,
                        itemId = event.pageId
                    )
            }
        })

        // The range is set before the progress, so a size such as 110 is applied against the 8–120
        // range rather than the 0–100 range that a previous speed event left.
        viewModel.setSizeEvent.observe(viewLifecycleOwner, EventObserver { size ->
            requireView()
                .findViewById<IndicatorSeekBar>(R.id.seekBar)
                .apply {
                    max = 120f
                    min = 8f
                    setProgress(size.value.toFloat())

                }
        })

        // Speed uses a 0–100 range; the same order of range then progress applies.
        viewModel.setSpeedEvent.observe(viewLifecycleOwner, EventObserver { speed ->
            requireView()
                .findViewById<IndicatorSeekBar>(R.id.seekBar)
                .apply {
                    max = 100f
                    min = 0f
                    setProgress(speed.value.toFloat())
                }
        })

        viewModel.tutorialEvents.observe(viewLifecycleOwner, EventObserver { event ->
            when (event) {
                // States are cleared before being added, so starting again does not stack a second
                // copy of every step.
                TutorialEvent.Start -> {
                    tutorial.clearStates()
                    tutorial.addAllStates(tutorialStates)
                    tutorial.start()
                }
                TutorialEvent.Next -> tutorial.next()
                // Clears the states and calls onDestroy; a later Start adds the states again to
                // the same tutorial instance.
                TutorialEvent.Finish -> {
                    tutorial.clearStates()
                    tutorial.onDestroy()
                }
            }
        })

        // Only non-null scripts reach the view model; a null emission is skipped.
        parentViewModel.loadedScriptState.observe(viewLifecycleOwner) { newLoadedScript ->
            if (newLoadedScript != null) viewModel.onScriptLoaded(newLoadedScript)
        }

        // Parent settings states are forwarded so this view model can adjust the controls while
        // settings are open.
        parentViewModel.settingsShownState.observe(viewLifecycleOwner) { state ->
            viewModel.onSettingsOpened(opened = state.value)
        }

        parentViewModel.speedSettingActiveState.observe(viewLifecycleOwner) { state ->
            viewModel.onSpeedSettingActive(active = state.value)
        }

        parentViewModel.paddingSettingActiveState.observe(viewLifecycleOwner) { state ->
            viewModel.onPaddingShown(opened = state.value)
        }
    }

    /**
     * The request code is not checked; whatever the request, the full permission set is checked
     * again and the result, granted or not, goes to the view model.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        viewModel.onPermissionsGranted(isAllCameraPermissionsGranted())
    }

    /**
     * The container's size is not known until layout, so centring is done by a global layout
     * listener that gets the container and this fragment.
     */
    private fun centerContainerHorizontally() = requireView().apply {
        findViewById<MovableContainer>(R.id.movableContainer)
            .viewTreeObserver
            .addOnGlobalLayoutListener(
                CenterContainerLayoutListener(
                    movableContainer = findViewById(R.id.movableContainer),
                    cameraModeFragment = this@CameraModeFragment
                )
            )
    }

    /**
     * SCREEN_ORIENTATION_LOCKED keeps the current orientation; unspecified hands the choice back
     * to the system.
     */
    private fun lockOrientation(locked: Boolean) {
        requireActivity().requestedOrientation =
            if (locked) ActivityInfo.SCREEN_ORIENTATION_LOCKED else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * The snackbar is anchored to the record button so it appears above it. Its action opens the
     * saved video's Uri with a read grant. isAdded is checked because the action can run after the
     * fragment is detached, and startActivity on a detached fragment throws.
     */
    private fun showVideoCapturedSnackBar(uri: Uri) {
        Snackbar.make(requireView().findViewById<AppCompatImageView>(R.id.btnRecord), R.string.snackbar_video_saved, Snackbar.LENGTH_LONG)
            .setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.teleprompterBackgroundColor))
            .setActionTextColor(ContextCompat.getColor(requireContext(), R.color.teleprompterPrimaryColor))
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.teleprompterHighEmphasisColor))
            .setAnchorView(requireView().findViewById<AppCompatImageView>(R.id.btnRecord))
            .setAction(R.string.snackbar_video_saved_open) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (isAdded) {
                    startActivity(intent)
                }
            }
            .show()
    }

    /**
     * True only when every entry in CAMERA_MODE_PERMISSIONS is granted; one missing grant makes it
     * false.
     */
    private fun isAllCameraPermissionsGranted() =
        CAMERA_MODE_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }

    companion object {
        const val REQUEST_CODE_PERMISSIONS = 100

        /**
         * Camera and audio are always needed; below Q storage read and write are added. The array
         * is built once when the companion object loads and is passed as-is to requestPermissions.
         */
        val CAMERA_MODE_PERMISSIONS = mutableListOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        ).apply {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }.toTypedArray()

        /**
         * Start size of the widget in dp, converted to pixels in onCreateView.
         */
        const val WIDGET_START_WIDTH_DP = 300
        const val WIDGET_START_HEIGHT_DP = 150

        /**
         * Tutorial step ids; they match the order of the entries in tutorialStates, starting at 0
         * for the whole widget.
         */
        const val T_WIDGET = 0
        const val T_MOVE = 1
        const val T_RESIZE = 2
        const val T_PLAY = 3
        const val T_SETTINGS = 4
        const val T_RECORD = 5
    }

}
