/*
 * Binds one teleprompter page to a recycled row whose marquee view shows the page text. Each bind
 * method first stores the page as thisItem, then pushes one aspect of it into the marquee:
 * padding, config, content, play status or position. This lets them be updated separately. Marquee
 * listeners set in init, and page events routed through onEvent, report back through the callback,
 * and each such call names the current thisItem.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.OneShotPreDrawListener

import kotlinx.android.synthetic.main.teleprompter_page_content.view.*

import org.jetbrains.anko.AnkoLogger

import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.ui.recyclerview.LifecycleViewHolder

class TeleprompterPageViewHolder(view : View,
                                 private val callback : TeleprompterAdapterCallback) : LifecycleViewHolder<PageEventType, VTeleprompterPage>(view), AnkoLogger{

    /**
     * The id is read from the bound page, so thisItem must be set before this is called.
     */
    override fun getId(): String = thisItem.id

    /**
     * Pauses the marquee before reading its position, so the value reported for thisItem is not
     * taken while it is still moving.
     */
    override fun onDetached() {
        view.marquee.play(false)
        val position = view.marquee.getPosition()
        callback.onPageContentPositionChanged(thisItem, position)
    }

    /**
     * Commands are applied to this row's marquee. Only MarqueePositionRequested answers back, and
     * it uses onRequestedContentPositionChanged rather than the detach report.
     */
    override fun onEvent(event: PageEventType) {
        when(event) {
            is PageEventType.NextCuePoint -> {
                view.marquee.navigateNextCuePoint()
            }
            is PageEventType.PreviousCuePoint -> {
                view.marquee.navigatePreviousCuePoint()
            }
            is PageEventType.StartPoint -> {
                view.marquee.navigateStartPoint()
            }
            is PageEventType.MarqueePositionRequested -> {
                val position = view.marquee.getPosition()
                callback.onRequestedContentPositionChanged(thisItem, position)
            }
        }
    }

    /**
     * Holds the last page given to any bind method. Reading it before the first bind throws, and
     * the init listeners read it only when they fire.
     */
    lateinit var thisItem : VTeleprompterPage

    fun bind(page : VTeleprompterPage)
    {
        thisItem = page
    }

    fun bindSidePadding(page : VTeleprompterPage) {

        fun applyIntrinsicPadding(page : VTeleprompterPage) {
            // Both side margins use the sum of base and extra padding, so 16 plus 8 gives 24 on
            // each side.
            val padding = page.config.horizontalPadding + page.config.horizontalExtraPadding

            with (view) {
                // The params are assigned back after editing so the view requests a new layout
                // with the changed margin.
                val lp = leftPaddingMarkup.layoutParams as ViewGroup.MarginLayoutParams
                lp.leftMargin = padding
                leftPaddingMarkup.layoutParams = lp

                val rp = rightPaddingMarkup.layoutParams as ViewGroup.MarginLayoutParams
                rp.rightMargin = padding
                rightPaddingMarkup.layoutParams = rp
            }
        }

        fun applySidePaddingMarkupVisibility(page : VTeleprompterPage) {
            with (view) {
                // Hidden markers use GONE rather than INVISIBLE, so they take no space.
                leftPaddingMarkup.visibility = if (page.isSidePaddingShown) View.VISIBLE else View.GONE
                rightPaddingMarkup.visibility = if (page.isSidePaddingShown) View.VISIBLE else View.GONE
            }
        }

        bind(page)

        applyIntrinsicPadding(page)
        applySidePaddingMarkupVisibility(page)
    }

    fun bindConfig(page: VTeleprompterPage)
    {
        fun applyConfig(page : VTeleprompterPage) {
            with(view) {
                marquee.setConfig(page.config)
            }
        }

        bind(page)
        applyConfig(page)
    }

    fun bindContents(page: VTeleprompterPage)
    {
        fun applyContent(page : VTeleprompterPage) {
            with(view) {
                marquee.setContent(page.contentItems)
            }
        }

        bind(page)
        applyContent(page)
    }

    fun bindPlayStatus(page: VTeleprompterPage)
    {
        fun applyPlayStatus(page : VTeleprompterPage) {
            with(view) {
                marquee.play(page.isPlaying)
            }
        }

        bind(page)
        applyPlayStatus(page)
    }

    /**
     * The position is applied just before the next draw, once the marquee is laid out. The
     * returned listener lets the caller remove it if the row is rebound before then.
     */
    fun bindMarqueePosition(page: VTeleprompterPage) : OneShotPreDrawListener {
        fun applyContentPosition(page : VTeleprompterPage) {
            with(view) {
                marquee.setPosition(page.contentPosition.position, page.contentPosition.percentOffset)
            }
        }

        bind(page)

        return OneShotPreDrawListener.add(view.marquee) {
            applyContentPosition(page)
        }
    }

    /**
     * This initialiser sits above init in the source, so it runs first and view is ready when the
     * listeners are set.
     */
    private val view =  itemView

    init {
        view.marquee.onPlayingStoppedListener = {
            callback.onPlayingStoppedAtPage(thisItem)
        }
        view.marquee.onTextLineHeightChangedListener = { textLineHeight ->
            callback.onTextLineHeightChanged(textLineHeight)
        }
        view.marquee.onTapListener = {
            callback.onTap()
        }
        // A page that isn't playing is left alone. Pressing a playing page calls play(false), and
        // releasing it calls play(true).
        view.marquee.onPressListener = { isShown ->
            // while the page is pressed, a playing page is paused
            if (thisItem.isPlaying)
                view.marquee.play(!isShown)
        }
    }

    companion object {

        /**
         * Passes parent so the XML layout params resolve, but attachToRoot is false because
         * RecyclerView attaches the row itself.
         */
        fun create(parent : ViewGroup, callback : TeleprompterAdapterCallback) : TeleprompterPageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.teleprompter_page_content, parent, false)

            return TeleprompterPageViewHolder(view, callback)
        }
    }
}
