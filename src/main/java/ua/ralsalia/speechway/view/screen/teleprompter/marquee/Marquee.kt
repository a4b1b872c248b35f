/*
 * Shows a list of teleprompter content items in a mirrorable recycler that a scroller moves
 * automatically, and turns a MarqueeConfig into item styling, paddings, mirroring and scroll
 * speed. Content and config can arrive in either order: each stored config is applied to the
 * current items, and each new content list is styled with the current config. Touches are passed
 * to the press, tap and gesture listeners while the recycler still scrolls normally. Cue-point
 * navigation reads the positions and heights of laid-out views from the layout manager to find the
 * item under the cursor line, then scrolls with a pixel offset.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.topPadding
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.ui.GestureDetectorListener
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem.MConfiguredTextParagraphContentItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem.MContentEndingItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem.MCuePointContentItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MContentItem.MTextParagraphContentItem
import ua.ralsalia.speechway.view.screen.teleprompter.marquee.MarqueeConfig.Builder

class Marquee @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyleRes), AnkoLogger {

    companion object {
        const val END_OF_PAGE = "end-of-page"
    }

    /**
     * Fired from the adapter callback only when the reported height differs from the last one.
     */
    var onTextLineHeightChangedListener: ((Float) -> Unit)? = null
    var onTapListener: (() -> Unit)? = null
    /**
     * Gets true on ACTION_DOWN and false on ACTION_UP; other actions, such as ACTION_CANCEL, do
     * not invoke it.
     */
    var onPressListener: ((Boolean) -> Unit)? = null
    var onPlayingStoppedListener: (() -> Unit)? = null
    /**
     * Kept so the old decoration can be removed before a new one is added; otherwise each config
     * change would stack another bottom offset.
     */
    private var bottomDecorator: BottomOffsetDecoration? = null

    /**
     * Items go to the adapter only when the list holds at least one configured paragraph or no
     * paragraph at all, so raw paragraphs set before any config stay stored but are not shown.
     */
    internal var contentItems: List<MContentItem> by Delegates.observable(initialValue = emptyList(),
        onChange = { _, _, newValue ->
            val hasConfiguredContent = newValue.filterIsInstance<MConfiguredTextParagraphContentItem>().isNotEmpty()
            if (hasConfiguredContent || newValue.none { it is MTextParagraphContentItem }) {
                contentAdapter.submitList(newValue)
            }
        }
    )

    /**
     * A non-null value restyles the stored items and updates the layout; setting null changes
     * nothing.
     */
    private var marqueeConfig: MarqueeConfig? by Delegates.observable(null) { _, _, newValue ->
        newValue?.let { marqueeConfig ->
            contentItems = applyConfigToContentItems(contentItems, marqueeConfig)
            setupNonContentConfig(marqueeConfig)
        }
    }

    /**
     * Single taps go to onTapListener, and double taps go to a handler that does nothing.
     */
    internal val gestureDetector by lazy {
        val gestureDetectorListener = GestureDetectorListener()
        gestureDetectorListener.onDoubleTapListener = {
            // Double taps are ignored
        }
        gestureDetectorListener.onSingleTapListener = {
            onTapListener?.invoke()
        }
        GestureDetectorCompat(context, gestureDetectorListener).apply {
            setOnDoubleTapListener(gestureDetectorListener)
        }
    }

    private val recycler by lazy { findViewById<MirrorableRecyclerView>(R.id.recycler) }

    private val scroller by lazy {
        RecyclerViewScroller(context)
    }

    private val isPlaying: Boolean
        get() =
            scroller.isRunning()

    internal val contentAdapter = MarqueeAdapter(object : MarqueeCallback {
        // Starts at -1 so the first reported height, being non-negative, is always passed on.
        var previousTextLineHeight = -1f

        override fun onTextLineHeightChanged(newHeight: Float) {
            if (previousTextLineHeight != newHeight) {
                onTextLineHeightChangedListener?.invoke(newHeight)
                previousTextLineHeight = newHeight
            }
        }
    })

    /**
     * Builders hand their result here, so it goes through the observable marqueeConfig setter like
     * setConfig does.
     */
    private val onApplied = { marqueeConfig: MarqueeConfig -> this.marqueeConfig = marqueeConfig }

    private val linearLayoutManager by lazy { LinearLayoutManager(context) }

    init {
        // Must run before the recycler is first used, because the lazy lookup needs the inflated
        // view.
        LayoutInflater.from(context).inflate(R.layout.marquee_recycler, this, true)
        recycler.apply {
            layoutManager = linearLayoutManager
            adapter = contentAdapter
            // Item animations are off, so resubmitting restyled items on a config change redraws
            // them without animation.
            itemAnimator = null
            setOnTouchListener { _, event ->
                if (Log.isLoggable(loggerTag, Log.INFO)) {
                    Log.i(loggerTag, "onMotionEvent: ${event.action}")
                }
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        onPressListener?.invoke(true)
                    }
                    MotionEvent.ACTION_UP -> {
                        onPressListener?.invoke(false)
                    }
                }
                gestureDetector.onTouchEvent(event)
                // Returning false lets the recycler handle the same event, so manual scrolling
                // still works while gestures are observed.
                return@setOnTouchListener false
            }
        }
        scroller.run {
            bindRecyclerView(recycler)
            setOnScrollEndedListener {
                onPlayingStoppedListener?.invoke()
            }
        }
    }

    fun setContent(items: List<MContentItem>) {
        // An ending item is added on every call; if a config already exists the paragraphs are
        // styled now, so the adapter receives them.
        val itemsWithEndOfPage = items.plus(MContentItem.MContentEndingItem())
        contentItems = marqueeConfig?.let {
            applyConfigToContentItems(itemsWithEndOfPage, it)
        } ?: itemsWithEndOfPage
    }

    fun bulkConfig(): Builder {
        // Both builders start from the current config or defaults and differ only in the boolean
        // they pass to Builder.
        return Builder(marqueeConfig ?: MarqueeConfig(), true, onApplied)
    }

    fun config(): Builder {
        return Builder(marqueeConfig ?: MarqueeConfig(), false, onApplied)
    }

    fun setConfig(config: MarqueeConfig) {
        this.marqueeConfig = config
    }

    fun play(play: Boolean) {
        if (play) {
            scroller.start()
        } else {
            scroller.stop()
        }
    }

    internal fun setupNonContentConfig(value: MarqueeConfig) {
        // Example: topPadding 100 and verticalShift 50 give a top extra of 150.
        val extraPaddingTop = value.topPadding + value.verticalShift
        val extraPaddingBottom = value.bottomPadding + value.verticalShift
        scroller.setSpeed(value.textSpeed)
        recycler.mirrored = value.isMirrored

        // When mirrored, top and bottom swap: the bottom decoration gets the top value and the
        // recycler's top padding gets the bottom value.
        val paddingBottom = if (value.isMirrored) extraPaddingTop else extraPaddingBottom
        bottomDecorator?.let { recycler.removeItemDecoration(it) }
        BottomOffsetDecoration(paddingBottom).also {
            recycler.addItemDecoration(it)
            bottomDecorator = it
        }

        recycler.topPadding = if (value.isMirrored) extraPaddingBottom else extraPaddingTop
    }

    internal fun applyConfigToContentItems(
        items: List<MContentItem>,
        config: MarqueeConfig
    ): List<MContentItem> {
        // Raw paragraphs become configured ones whose horizontal padding is the sum of both
        // paddings, for example 16 + 8 = 24; cue points are copied and ending items are kept as
        // they are.
        return items.map {
            when (it) {
                is MTextParagraphContentItem -> {
                    with(config) {
                        MConfiguredTextParagraphContentItem(
                            it.id,
                            it.text,
                            MarqueeTextParagraphConfig(
                                horizontalPadding + horizontalExtraPadding,
                                fontRes,
                                textSize,
                                textColorRes
                            )
                        )
                    }
                }
                is MCuePointContentItem -> it.copy()
                is MContentEndingItem -> it
            }
        }.toList()
    }

    /**
     * Finds the item under a cursor line set at half the vertical shift. Example: shift 200 gives
     * 100; a first visible offset of 40 gives a distance of 140. Walking back, a 100-high item
     * keeps the sum below 140, and an 80-high item raises it to 180, so that item's index is
     * returned. If any earlier view is not laid out, the result is 0.
     */
    private val cursorRealPosition: Int
        get() {
            val bigTopPart = (marqueeConfig?.verticalShift ?: 0) / 2
            val prevItem = getMarqueePosition()
            val distanceFromTop = bigTopPart + prevItem.offset

            if (distanceFromTop <= 0 || prevItem.position == 0)
                return prevItem.position

            var viewSummaryHeight = 0
            for (i in prevItem.position - 1 downTo 0) {
                val view = linearLayoutManager.findViewByPosition(i) ?: return 0
                viewSummaryHeight += view.height
                if (distanceFromTop >= viewSummaryHeight)
                    continue
                else return i
            }
            return 0
        }

    fun navigateNextCuePoint() {
        val verticalShift = marqueeConfig?.verticalShift ?: 0
        val marqueeCuePointHeight = resources.getDimensionPixelSize(R.dimen.marquee_cue_point_height)

        // The search starts after the cursor item, so a cue point already under the cursor is
        // skipped.
        val index = cursorRealPosition + 1
        val nextCuePointIndex = (index..contentItems.lastIndex).firstOrNull {
            contentItems[it] is MCuePointContentItem
        }
        nextCuePointIndex?.let {
            val nextCuePointView = linearLayoutManager.findViewByPosition(it)
            val viewHeight = nextCuePointView?.height ?: marqueeCuePointHeight
            // The offset is minus half the shift and half the view height; shift 200 and height 60
            // give -130. The dimension height is used when the view is not laid out.
            setPosition(it, - (verticalShift / 2 + viewHeight / 2))
        }?: run {
            // With no cue point ahead, this scrolls to the last item, offset by the last visible
            // view's height plus the shift.
            val lastFromScreenIndex = linearLayoutManager.findLastVisibleItemPosition()
            val lastFromScreenView = linearLayoutManager.findViewByPosition(lastFromScreenIndex)
            val viewHeight = lastFromScreenView?.height ?: marqueeCuePointHeight
            setPosition(contentItems.lastIndex, - (viewHeight + verticalShift))
        }
    }

    fun navigatePreviousCuePoint() {
        val verticalShift = marqueeConfig?.verticalShift ?: 0
        val marqueeCuePointHeight = resources.getDimensionPixelSize(R.dimen.marquee_cue_point_height)

        // cursorRealPosition is recalculated from the current layout each time it is read.
        val previousCuePointIndex = if (cursorRealPosition != 0) {
            (cursorRealPosition-1 downTo 0).firstOrNull {
                contentItems[it] is MCuePointContentItem
            }
        } else {
            null
        }
        previousCuePointIndex?.let {
            val previousCuePointView = linearLayoutManager.findViewByPosition(it)
            val viewHeight = previousCuePointView?.height ?: marqueeCuePointHeight
            setPosition(it, - (verticalShift / 2 + viewHeight / 2))
        }?: run {
            // With no earlier cue point, or with the cursor already on item 0, this goes back to
            // the very top.
            setPosition(0, 0)
        }
    }

    fun navigateStartPoint() {
        setPosition(0, 0)
    }

    private fun getMarqueePosition(): MarqueePosition {
        val position = linearLayoutManager.findFirstVisibleItemPosition()

        var firstVisibleItemHeight = 0
        val view = linearLayoutManager.findViewByPosition(position)
        if (view != null) {
            firstVisibleItemHeight = view.height
        }

        var offset = 0
        // Picks the same padding that setupNonContentConfig puts at the top, so mirrored layouts
        // measure from the right edge.
        val paddingTop = marqueeConfig?.let { if (it.isMirrored) it.bottomPadding else it.topPadding } ?: 0
        if (view != null) {
            // Example: view top 300, padding 100 and shift 200 give offset 0, meaning the item's
            // edge is at the padded top.
            offset = (view.top - paddingTop - (marqueeConfig?.verticalShift ?: 0))
        }

        // The fraction of the item's height, which the Float overload of setPosition turns back
        // into pixels.
        val percentOffset = offset.toFloat() / firstVisibleItemHeight

        return MarqueePosition(position, percentOffset, offset)
    }

    private fun setPosition(paragraphPosition: Int, paragraphOffset: Int) {
        if (Log.isLoggable(loggerTag, Log.INFO)) {
            Log.i(loggerTag, "Marquee set position: $paragraphPosition $paragraphOffset")
        }

        linearLayoutManager.scrollToPositionWithOffset(paragraphPosition, paragraphOffset)
        // Requests a layout so the scroll takes effect even while the scroller is stopped.
        requestLayout()
    }

    fun setPosition(paragraphPosition: Int, percentOffset: Float) {
        // Scrolls first so the target view can be found; if it is still not laid out, the pixel
        // offset is 0.
        linearLayoutManager.scrollToPosition(paragraphPosition)
        val view = linearLayoutManager.findViewByPosition(paragraphPosition)
        // Example: height 200 and percentOffset -0.25 give -50 pixels.
        val absOffset = view?.let { it.height * percentOffset } ?:  0f
        if (Log.isLoggable(loggerTag, Log.INFO)) {
            Log.i(loggerTag, "View by position $view")
        }
        setPosition(paragraphPosition, absOffset.toInt())
    }

    fun getPosition(): MarqueeBasePosition {
        return getMarqueePosition()
    }

}
