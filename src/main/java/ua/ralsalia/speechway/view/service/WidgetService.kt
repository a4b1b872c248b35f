/*
 * Shows the teleprompter as a floating overlay window above other apps and keeps itself in the
 * foreground. onCreate builds the view tree: a ConstraintLayout wrapper added to the WindowManager
 * holds a MovableContainer with the inflated widget layout. onCreate also enables the rotation
 * sensor, posts the notification and broadcasts that the service is active. The start action
 * creates a WidgetServiceViewModel through Koin for the given script id and subscribes the
 * observers below. These observers turn its LiveData into button visibility, seek bar ranges,
 * pages, colours and play icons. Clicks, seeks, taps and page changes go back to the view model,
 * and onDestroy reverses each setup step.
 */
package ua.ralsalia.speechway.view.service

import android.animation.LayoutTransition
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.hardware.SensorManager
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

import kotlin.math.roundToInt

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.notificationManager
import org.jetbrains.anko.padding
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

import ua.ralsalia.speechway.MAX_TEXT_SIZE
import ua.ralsalia.speechway.MIN_TEXT_SIZE
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.EventObserver
import ua.ralsalia.speechway.util.Intents
import ua.ralsalia.speechway.util.getTintedDrawable
import ua.ralsalia.speechway.util.getVerticalGradient
import ua.ralsalia.speechway.util.offAnimationChangesForWindowManager
import ua.ralsalia.speechway.util.setBackgroundTintRes
import ua.ralsalia.speechway.util.setIconTint
import ua.ralsalia.speechway.view.component.RotationLifecycleComponent
import ua.ralsalia.speechway.view.screen.teleprompter.MarqueePlayingState
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeBasePosition
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MovableContainer
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ActiveState
import ua.ralsalia.speechway.view.screen.teleprompter.modes.SetSizeEvent
import ua.ralsalia.speechway.view.screen.teleprompter.modes.SetSpeedEvent
import ua.ralsalia.speechway.view.screen.teleprompter.modes.VisibleState
import ua.ralsalia.speechway.view.screen.teleprompter.view.TeleprompterAdapterCallback
import ua.ralsalia.speechway.view.screen.teleprompter.view.TeleprompterPagesAdapter
import ua.ralsalia.speechway.view.screen.teleprompter.view.VTeleprompterPage
import ua.ralsalia.speechway.view.screen.teleprompter.view.WidgetBackgroundState

class WidgetService : Service() {
    companion object {
        const val KEY_SCRIPT_ID = "SCRIPT_ID"
        /**
         * Initial content size in dp. calculateStartPositionForWidget uses it again to centre the
         * window.
         */
        const val START_WIDGET_WIDTH_DP = 300
        const val START_WIDGET_HEIGHT_DP = 150
        const val ERROR_NO_SCRIPT_ID = "Script id isn't specified starting WidgetService."
        const val ACTION_START_SERVICE = "START_SERVICE"
        const val ACTION_STOP_SERVICE = "STOP_SERVICE"
        const val KEY_WIDGET_SERVICE_ACTIVE_STATE = "widget-service-active-state"
        const val BROADCAST_ACTION_WIDGET_SERVICE_ACTIVE_STATE_CHANGED =
            "ua.ralsalia.speechway.WIDGET_SERVICE_ACTIVE_STATE_CHANGED"

        /**
         * The same id is used to create the channel and to build the notification, so the two must
         * stay equal.
         */
        const val CHANNEL_ID = "SPEECHWAY_WIDGET_FOREGROUND_NOTIFICATION"
        const val FOREGROUND_NOTIFICATION_ID = 101
    }

    private val windowManager: WindowManager by lazy { getSystemService(Context.WINDOW_SERVICE) as WindowManager }
    private val sensorManager: SensorManager by lazy { getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    private val containerPlayBtn: AppCompatImageView by lazy { AppCompatImageView(this) }
    /**
     * View objects are created lazily, at the first access in createViews.
     */
    private val container: MovableContainer by lazy { MovableContainer(this) }
    private val wrapper: ConstraintLayout by lazy { ConstraintLayout(this) }
    /**
     * Rotates the container by every angle the sensor component reports. Its lastRotationAngle
     * also chooses the axes used for the window's start position.
     */
    private val rotationComponent by lazy {
        RotationLifecycleComponent(
            sensorManager,
            windowManager.defaultDisplay,
            rotationChangedListener = { _, degrees -> container.rotate(degrees) })
    }
    /**
     * Lazy because teleprompterAdapterCallback is declared below. A plain initializer would run
     * before that property is set, and the first access here happens later, in createViews.
     */
    private val marqueeAdapter by lazy { TeleprompterPagesAdapter(teleprompterAdapterCallback) }
    /**
     * Only taps and page ends reach the view model. Position and line-height reports are ignored.
     */
    private val teleprompterAdapterCallback = object : TeleprompterAdapterCallback {
        override fun onPageContentPositionChanged(page: VTeleprompterPage, position: MarqueeBasePosition) {
        }

        override fun onTextLineHeightChanged(textLineHeight: Float) {
        }

        override fun onTap() {
            viewModel?.onMarqueeTap()
        }

        override fun onPlayingStoppedAtPage(page: VTeleprompterPage) {
            viewModel?.onPageEnded()
        }

        override fun onRequestedContentPositionChanged(page: VTeleprompterPage, position: MarqueeBasePosition) {
        }
    }
    private val playingStateObserver = Observer<MarqueePlayingState> { playingState ->
        val isPlaying = playingState is MarqueePlayingState.Playing
        // The icon shows stop while playing and play otherwise.
        containerPlayBtn.imageResource =
            if (isPlaying) R.drawable.ic_round_stop else R.drawable.ic_round_play_arrow
        containerPlayBtn.setIconTint(
            ContextCompat.getColor(this, R.color.teleprompterHighEmphasisColor)
        )
    }
    private val flipPageEventObserver = EventObserver<Int> { pageIndex ->
        container.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(pageIndex, true)
    }
    /**
     * Applies the background state to the content, both fades and both bars, so that they share
     * one colour and opacity.
     */
    private val backgroundStateObserver = Observer<WidgetBackgroundState> { backgroundState ->
        container.setContentBackgroundColorRes(backgroundState.colorRes)
        container.setContentBackgroundOpacity(backgroundState.opacity)

        val panelColor = ContextCompat.getColor(this, backgroundState.colorRes)
        val transparentColor = ContextCompat.getColor(this, android.R.color.transparent)
        // The fades are rebuilt from the panel colour, so each edge blends from the panel colour
        // into transparency.
        container.findViewById<FrameLayout>(R.id.topFade).backgroundDrawable =
            getVerticalGradient(panelColor, transparentColor)
        container.findViewById<FrameLayout>(R.id.bottomFade).backgroundDrawable =
            getVerticalGradient(transparentColor, panelColor)

        // mutate() gives the drawable its own state before the alpha change. Opacity 0.5 becomes
        // alpha round(127.5) = 128.
        container.findViewById<FrameLayout>(R.id.topFade).background?.mutate()?.alpha =
            (255 * backgroundState.opacity).roundToInt()
        container.findViewById<FrameLayout>(R.id.bottomFade).background?.mutate()?.alpha =
            (255 * backgroundState.opacity).roundToInt()


        container.findViewById<ConstraintLayout>(R.id.topBar).setBackgroundTintRes(backgroundState.colorRes)
        container.findViewById<ConstraintLayout>(R.id.bottomBar).setBackgroundTintRes(backgroundState.colorRes)

        container.findViewById<ConstraintLayout>(R.id.topBar).background?.mutate()?.alpha =
            (255 * backgroundState.opacity).roundToInt()
        container.findViewById<ConstraintLayout>(R.id.bottomBar).background?.mutate()?.alpha =
            (255 * backgroundState.opacity).roundToInt()
    }
    private val pagesObserver = object : Observer<List<VTeleprompterPage>?> {
        override fun onChanged(pages: List<VTeleprompterPage>?) {
            pages?.let {
                // A null list is skipped, and the adapter keeps the pages it already has.
                marqueeAdapter.submitList(it)
            }
        }
    }
    /**
     * Wrap-content size pinned to the wrapper's top and start. MovableContainerResizeListener
     * returns to this anchoring after each resize.
     */
    private val containerStartLayoutParams: ConstraintLayout.LayoutParams by lazy {
        ConstraintLayout.LayoutParams(
            WRAP_CONTENT,
            WRAP_CONTENT
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }
    private val wrapperStartLayoutParams: WindowManager.LayoutParams by lazy {
        val type =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        // The overlay never takes input focus, and touches outside it pass to the windows behind.
        val flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        WindowManager.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, type, flags, PixelFormat.TRANSPARENT)
            .apply {
                // Top-start gravity makes x and y offsets from the display's top-left corner,
                // which is how the move and resize listeners treat them.
                gravity = Gravity.START or Gravity.TOP
                calculateStartPositionForWidget().apply {
                    x = first
                    y = second
                }
                offAnimationChangesForWindowManager(this)
            }
    }
    private val marqueePlayButtonVisibleStateObserver = Observer<VisibleState> { visibleState ->
        container.findViewById<AppCompatImageView>(R.id.btnMarqueePlay).apply {
            visibility =
                if (visibleState.value)
                    View.VISIBLE
                else
                    View.GONE
        }
    }
    /**
     * btnResize is nullable on the container, so the update is skipped when no handle was
     * assigned.
     */
    private val marqueeResizeButtonVisibleStateObserver = Observer<VisibleState> { visibleState ->
        container.btnResize?.isVisible = visibleState.value
    }
    private val marqueeMoveButtonVisibleStateObserver = Observer<VisibleState> { visibleState ->
        container.findViewById<AppCompatImageView>(R.id.btnDrag).apply {
            visibility =
                if (visibleState.value)
                    View.VISIBLE
                else
                    View.GONE
        }
    }
    private val marqueeDoneButtonVisibleStateObserver = Observer<VisibleState> { visibleState ->
        container.findViewById<AppCompatImageView>(R.id.btnDone).apply {
            visibility =
                if (visibleState.value)
                    View.VISIBLE
                else
                    View.GONE
        }
    }
    private val seekBarVisibleStateObserver = Observer<VisibleState> { visibleState ->
        container.findViewById<IndicatorSeekBar>(R.id.seekBar).apply {
            visibility =
                if (visibleState.value)
                    View.VISIBLE
                else
                    View.INVISIBLE
        }
    }
    private val marqueeSpeedButtonVisibleStateObserver = Observer<VisibleState> { visibleState ->
        container.findViewById<AppCompatImageView>(R.id.btnSpeed).apply {
            visibility =
                if (visibleState.value)
                    View.VISIBLE
                else
                    View.GONE
        }
    }
    private val marqueeSizeButtonVisibleStateObserver = Observer<VisibleState> { visibleState ->
        container.findViewById<AppCompatImageView>(R.id.btnSize).apply {
            visibility =
                if (visibleState.value)
                    View.VISIBLE
                else
                    View.GONE
        }
    }
    private val marqueeCloseButtonVisibleStateObserver = Observer<VisibleState> { visibleState ->
        container.btnClose?.isVisible = visibleState.value
    }
    /**
     * The one seek bar serves both size and speed modes. Each event sets the range before the
     * progress, so the value is set against the text-size bounds rather than the previous mode's
     * range.
     */
    private val setSizeEventObserver = EventObserver<SetSizeEvent> { event ->
        val newValue = event.value
        container.findViewById<IndicatorSeekBar>(R.id.seekBar).max = MAX_TEXT_SIZE.toFloat()
        container.findViewById<IndicatorSeekBar>(R.id.seekBar).min = MIN_TEXT_SIZE.toFloat()
        container.findViewById<IndicatorSeekBar>(R.id.seekBar).setProgress(newValue.toFloat())
    }
    private val setSpeedEventObserver = EventObserver<SetSpeedEvent> { event ->
        val newValue = event.value
        // The speed mode uses a fixed range of 0 to 100.
        container.findViewById<IndicatorSeekBar>(R.id.seekBar).max = 100f
        container.findViewById<IndicatorSeekBar>(R.id.seekBar).min = 0f
        container.findViewById<IndicatorSeekBar>(R.id.seekBar).setProgress(newValue.toFloat())
    }
    private val pagePlayingActiveStateObserver = Observer<ActiveState> { activeState ->
        container.findViewById<AppCompatImageView>(R.id.btnMarqueePlay).setImageDrawable(
            this@WidgetService.getTintedDrawable(
                drawableRes = if (activeState.value) R.drawable.ic_round_stop else R.drawable.ic_round_play_arrow,
                colorRes = R.color.teleprompterHighEmphasisColor
            )
        )
    }

    /**
     * Stays null until a start action arrives. Every callback uses a safe call, so input before
     * then is dropped.
     */
    var viewModel: WidgetServiceViewModel? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        when (intent?.action) {
            ACTION_START_SERVICE -> {
                // A start intent without a script id throws IllegalStateException with
                // ERROR_NO_SCRIPT_ID.
                val scriptId = intent.extras?.getString(KEY_SCRIPT_ID) ?: error(ERROR_NO_SCRIPT_ID)
                // Each start action injects a view model for its script id and subscribes this
                // service's observers to it.
                viewModel = inject<WidgetServiceViewModel> { parametersOf(scriptId) }.value
                observeViewModel()
            }
            ACTION_STOP_SERVICE -> {
                stopSelf()
            }
        }
        // With START_STICKY, the system may recreate the service after killing it and deliver a
        // null intent. That intent matches no branch, so viewModel stays null.
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Accessing rotationComponent here creates it before createViews, where the window's start
        // position reads its last angle.
        rotationComponent.enableSensor()
        createViews()
        startForegroundNotification()
        // Paired with the false broadcast in onDestroy, so receivers can track whether the widget
        // is showing.
        sendBroadcast(Intents.getServiceActiveStateChangedIntent(true))
    }

    override fun onDestroy() {
        super.onDestroy()
        rotationComponent.disableSensor()
        destroyViews()
        stopForegroundNotification()
        removeObservers()
        sendBroadcast(Intents.getServiceActiveStateChangedIntent(false))
    }

    /**
     * Removes the window synchronously, so the overlay is gone before the service finishes being
     * destroyed.
     */
    private fun destroyViews() {
        windowManager.removeViewImmediate(wrapper)
    }

    private fun createViews() {
        containerPlayBtn.apply {
            setImageDrawable(
                this@WidgetService.getTintedDrawable(R.drawable.ic_round_play_arrow, R.color.teleprompterHighEmphasisColor)
            )
            background = this@WidgetService.getTintedDrawable(
                R.drawable.teleprompter_settings_bg,
                R.color.teleprompterPrimaryColor
            )
            // Styling for the standalone play button, whose icon playingStateObserver later
            // switches.
            elevation = dip(2).toFloat()
            padding = dip(6)
            setOnClickListener { viewModel?.onPlayClicked() }
        }

        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent. The content is placed by the container's addContent.
        val widgetView = layoutInflater.inflate(R.layout.widget_layout, null, false).apply {
            findViewById<ViewPager2>(R.id.viewPager).apply {
                orientation = ViewPager2.ORIENTATION_HORIZONTAL
                // Page swipes report the new index to the view model through
                // onPageChangedCallback.
                registerOnPageChangeCallback(onPageChangedCallback)
                isFocusable = false
                isFocusableInTouchMode = true
                adapter = marqueeAdapter
            }

            // Animates bar children as they disappear when the visibility observers hide them.
            findViewById<ConstraintLayout>(R.id.topBar).layoutTransition.enableTransitionType(
                LayoutTransition.DISAPPEARING
            )
            findViewById<ConstraintLayout>(R.id.bottomBar).layoutTransition.enableTransitionType(
                LayoutTransition.DISAPPEARING
            )

            // Black fades are shown until backgroundStateObserver rebuilds them from the panel
            // colour.
            findViewById<FrameLayout>(R.id.topFade).backgroundDrawable =
                getVerticalGradient(
                    ContextCompat.getColor(
                        this@WidgetService,
                        R.color.black
                    ),
                    ContextCompat.getColor(
                        this@WidgetService,
                        android.R.color.transparent
                    )
                )
            findViewById<FrameLayout>(R.id.bottomFade).backgroundDrawable =
                getVerticalGradient(
                    ContextCompat.getColor(
                        this@WidgetService,
                        android.R.color.transparent
                    ),
                    ContextCompat.getColor(
                        this@WidgetService,
                        R.color.black
                    )
                )

            findViewById<AppCompatImageView>(R.id.btnSpeed).apply {
                setOnClickListener { viewModel?.onBtnSpeedClicked() }
            }

            findViewById<AppCompatImageView>(R.id.btnMarqueePlay).apply {
                setOnClickListener { viewModel?.onPlayClicked() }
            }


            findViewById<AppCompatImageView>(R.id.btnSize).apply {
                setOnClickListener { viewModel?.onBtnSizeClicked() }
            }

            findViewById<AppCompatImageView>(R.id.btnDone).apply {
                setOnClickListener { viewModel?.onBtnDoneClicked() }
            }

            findViewById<IndicatorSeekBar>(R.id.seekBar).apply {
                setOnSeekChangeListener(object : OnSeekChangeListener {
                    override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                    }

                    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                    }

                    // Progress goes to the view model as a float. Whether it means text size or
                    // speed depends on the range the last size or speed event set.
                    override fun onSeeking(seekParams: SeekParams) {
                        viewModel?.onSeekBarProgressChange(seekParams.progressFloat)
                    }
                })
            }
        }


        // The container needs direct handles to the close, drag and resize buttons from the
        // inflated layout.
        container.btnClose = widgetView.findViewById<AppCompatImageView>(R.id.btnClose)
        container.btnMove = widgetView.findViewById<AppCompatImageView>(R.id.btnDrag)
        container.btnResize = widgetView.findViewById<AppCompatImageView>(R.id.btnResize)

        container.apply {
            // The dp size is converted to pixels before the content is added.
            contentSize = dip(START_WIDGET_WIDTH_DP) to dip(START_WIDGET_HEIGHT_DP)
            addContent(widgetView)
            // The rotation transformer, move listener and resize listener all work on the same
            // wrapper window through windowManager.
            rotationTransformer = FloatingWidgetRotationTransformer(windowManager)
            onMoveButtonTouchListener =
                FloatingWidgetMoveTouchListener(
                    windowManager,
                    wrapper
                )
            onResizeListener = MovableContainerResizeListener(windowManager, wrapper, this)
            // Window size follows the content size, swapped when the content is rotated sideways.
            onContentSizeChanged = { w, h ->
                val isVertical = isVerticalRotation(container.contentRotation)
                (wrapper.layoutParams as WindowManager.LayoutParams).let {
                    it.width = if (isVertical) w else h
                    it.height = if (isVertical) h else w
                    windowManager.updateViewLayout(wrapper, it)
                }
            }
            // These are default background settings that apply until the first background state
            // arrives.
            setContentBackgroundResource(R.drawable.widget_bg)
            setContentBackgroundColor(Color.BLACK)
            setContentBackgroundOpacity(0.9f)
            isCloseControlEnabled = true
            // Closing stops the service, and onDestroy then removes the window.
            btnClose?.setOnClickListener { stopSelf() }
        }

        // The container goes into the wrapper before the wrapper is attached, so the window opens
        // with its content in place.
        wrapper.addView(container, containerStartLayoutParams)

        windowManager.addView(wrapper, wrapperStartLayoutParams)
    }

    /**
     * observeForever has no lifecycle owner in a Service. Every subscription here needs a matching
     * removeObserver in removeObservers, or the view model keeps this service's observers.
     */
    fun observeViewModel() {
        viewModel?.run {
            marqueePlayButtonVisibleState.observeForever(marqueePlayButtonVisibleStateObserver)
            marqueeResizeButtonVisibleState.observeForever(marqueeResizeButtonVisibleStateObserver)
            marqueeMoveButtonVisibleState.observeForever(marqueeMoveButtonVisibleStateObserver)
            marqueeDoneButtonVisibleState.observeForever(marqueeDoneButtonVisibleStateObserver)
            marqueeSeekBarVisibleState.observeForever(seekBarVisibleStateObserver)
            marqueeSpeedButtonVisibleState.observeForever(marqueeSpeedButtonVisibleStateObserver)
            marqueeSizeButtonVisibleState.observeForever(marqueeSizeButtonVisibleStateObserver)
            marqueeCloseButtonVisibleState.observeForever(marqueeCloseButtonVisibleStateObserver)
            setSizeEvent.observeForever(setSizeEventObserver)
            setSpeedEvent.observeForever(setSpeedEventObserver)
            pagePlayingActiveState.observeForever(pagePlayingActiveStateObserver)
            flipPageEvent.observeForever(flipPageEventObserver)
            pagesState.observeForever(pagesObserver)
            playingState.observeForever(playingStateObserver)
            widgetBackgroundState.observeForever(backgroundStateObserver)
        }
    }

    private fun removeObservers() {
        viewModel?.run {
            marqueePlayButtonVisibleState.removeObserver(marqueePlayButtonVisibleStateObserver)
            marqueeResizeButtonVisibleState.removeObserver(marqueeResizeButtonVisibleStateObserver)
            marqueeMoveButtonVisibleState.removeObserver(marqueeMoveButtonVisibleStateObserver)
            marqueeDoneButtonVisibleState.removeObserver(marqueeDoneButtonVisibleStateObserver)
            marqueeSeekBarVisibleState.removeObserver(seekBarVisibleStateObserver)
            marqueeSpeedButtonVisibleState.removeObserver(marqueeSpeedButtonVisibleStateObserver)
            marqueeSizeButtonVisibleState.removeObserver(marqueeSizeButtonVisibleStateObserver)
            marqueeCloseButtonVisibleState.removeObserver(marqueeCloseButtonVisibleStateObserver)
            setSizeEvent.removeObserver(setSizeEventObserver)
            setSpeedEvent.removeObserver(setSpeedEventObserver)
            pagePlayingActiveState.removeObserver(pagePlayingActiveStateObserver)
            flipPageEvent.removeObserver(flipPageEventObserver)
            playingState.removeObserver(playingStateObserver)
            widgetBackgroundState.removeObserver(backgroundStateObserver)
            pagesState.removeObserver(pagesObserver)
        }
    }

    /**
     * Centres the window for the current rotation. For example, a 1080×1920 display at density 2
     * and 0° gives x = 540 − dip(150) = 240 and y = 960 − dip(75) = 810. Sideways angles swap
     * which display dimension each axis uses. Any angle other than 0, 90, 180 or 270 throws in
     * isVerticalRotation.
     */
    private fun calculateStartPositionForWidget() =
        if (isVerticalRotation(rotationComponent.lastRotationAngle.toInt())) {
            (windowManager.windowWidth / 2 - dip(START_WIDGET_WIDTH_DP / 2)) to
                    (windowManager.windowHeight / 2 - dip(START_WIDGET_HEIGHT_DP / 2))
        } else {
            (windowManager.windowHeight / 2 - dip(START_WIDGET_WIDTH_DP / 2)) to
                    (windowManager.windowWidth / 2 - dip(START_WIDGET_HEIGHT_DP / 2))
        }

    private fun startForegroundNotification() {
        // Android O and later need a notification channel before a notification can be posted to
        // it. Lights and vibration are turned off here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    getString(R.string.widget_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    enableLights(false)
                    enableVibration(false)
                }
            )
        }
        val stopIntent = Intent(this@WidgetService, WidgetService::class.java).apply {
            action = ACTION_STOP_SERVICE
        }
        // The notification's stop action sends ACTION_STOP_SERVICE to this service, and
        // onStartCommand handles it with stopSelf.
        val stopPendingIntent = PendingIntent.getService(this@WidgetService, 0, stopIntent, 0)
        startForeground(
            FOREGROUND_NOTIFICATION_ID,
            NotificationCompat.Builder(applicationContext, CHANNEL_ID)
                .setContentTitle(getString(R.string.widget_notification_title))
                .setSmallIcon(R.drawable.ic_round_subtitles)
                .setChannelId(CHANNEL_ID)
                .setOngoing(false)
                .addAction(
                    NotificationCompat.Action.Builder(
                        R.drawable.ic_round_close,
                        getString(R.string.teleprompter_stop_widget),
                        stopPendingIntent
                    ).build()
                )
                .build()
        )
    }

    private fun stopForegroundNotification() {
        // true removes the notification as foreground mode ends.
        stopForeground(true)
    }

    private val onPageChangedCallback = object : ViewPager2.OnPageChangeCallback() {
        // Forwards each settled page index to the view model.
        override fun onPageSelected(position: Int) {
            viewModel?.onPagePositionChanged(position)
        }
    }

    inner class StopServiceReceiver : BroadcastReceiver() {
        /**
         * Stops the service on any broadcast it receives, whatever the intent.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            stopSelf()
        }
    }
}

/**
 * Upper clamp: returns the receiver when it is at or below max, and max otherwise. For example,
 * 1500.maxLimit(1080) is 1080, and 900.maxLimit(1080) is 900.
 */
fun Int.maxLimit(max: Int) = takeIf { it <= max } ?: max
/**
 * Pixel size of the default display.
 */
val WindowManager.windowWidth: Int get() = defaultDisplay.width
val WindowManager.windowHeight: Int get() = defaultDisplay.height
/**
 * 0° and 180° count as vertical, and 90° and 270° as sideways. Any other value throws
 * IllegalStateException with an empty message.
 */
fun isVerticalRotation(rotation: Int) = when (rotation) {
    0, 180 -> true
    90, 270 -> false
    else -> error("")
}
