/*
 * Lets the user pick the teleprompter flip delay on a six-tick seek bar, where each position is an
 * index into the flip_delays_array integer resource. The bar is built lazily, with tick labels
 * formatted from those delays. setupViewElements places it into the shared seek-bar layout.
 * observeViewModel then sets its starting position once from the stored FlipDelay value and from
 * then on writes each new position back through setParamValue.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.flipdelay

import android.graphics.Typeface
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.IndicatorStayLayout
import com.warkiz.widget.IndicatorType
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.warkiz.widget.TickMarkType
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.SupportedTeleprompterParam
import ua.ralsalia.speechway.util.format.TextFormatter
import ua.ralsalia.speechway.util.observeOnce
import ua.ralsalia.speechway.util.viewLifecycleLazy
import ua.ralsalia.speechway.view.screen.teleprompter.settings.BaseSettingsFragment

class FlipDelaySettingsFragment : BaseSettingsFragment<Int>() {

    override val nameResId = R.string.teleprompter_page_flipping

    override val editParams = listOf(SupportedTeleprompterParam.FlipDelay)

    override val contentResId = R.layout.teleprompter_settings_seekbar_content

    /**
     * Rubik is used for the tick labels. Any exception while loading it falls back to the default
     * typeface, so the bar still renders.
     */
    val font by lazy {
        try {
            ResourcesCompat.getFont(
                thisContext(),
                R.font.rubik
            )
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
    }

    internal val flipDelays by lazy {
        thisContext().resources.getIntArray(R.array.flip_delays_array)
    }

    // -1 is shown as the special "off" value
    private val tickTexts by lazy {
        // There is one label per delay, in array order, so label i sits under tick i.
        flipDelays.map {
            TextFormatter.formatAsTimeShortSecondsWithSpecialOffValue(
                thisContext(),
                it,
                -1
            )
        }.toTypedArray()
    }

    /**
     * A range of 0 to 5 with six ticks gives integer positions 0 through 5, each an index into
     * flipDelays; for example, position 3 means flipDelays[3]. The bar is built with the current
     * context on first access.
     */
    internal val seekBar: IndicatorSeekBar by viewLifecycleLazy {
        with(thisContext()) {
            IndicatorSeekBar.with(this)
                .min(0f)
                .max(5F)
                .tickTextsArray(tickTexts)
                .tickCount(6)
                .showTickMarksType(TickMarkType.OVAL)
                .tickMarksColor(ContextCompat.getColor(this, R.color.teleprompterPrimaryColor))
                .tickMarksSize(6)
                .showTickTexts(true)
                .tickTextsColor(ContextCompat.getColor(this, R.color.teleprompterMediumEmphasisColor))
                .tickTextsSize(14)
                .tickTextsTypeFace(font)
                .showIndicatorType(IndicatorType.CIRCULAR_BUBBLE)
                .indicatorColor(ContextCompat.getColor(this, R.color.teleprompterPrimaryColor))
                .indicatorTextColor(ContextCompat.getColor(this, R.color.teleprompterHighEmphasisColor))
                .indicatorTextSize(14)
                .thumbColor(ContextCompat.getColor(this, R.color.teleprompterPrimaryColor))
                .thumbSize(14)
                .trackProgressColor(ContextCompat.getColor(this, R.color.teleprompterPrimaryColor))
                .trackProgressSize(4)
                .trackBackgroundColor(ContextCompat.getColor(this, R.color.teleprompterPrimaryPressedColor))
                .trackBackgroundSize(4)
                .onlyThumbDraggable(false)
                .build()
        }
    }

    /**
     * The layout's plus and minus buttons are hidden because the value is changed on the bar
     * itself; onlyThumbDraggable is false, so the track responds as well as the thumb.
     */
    override fun setupViewElements() {
        requireView().findViewById<IndicatorStayLayout>(R.id.seekBarContainer)
            .attachTo(
                seekBar
            )
        requireView().findViewById<AppCompatImageView>(R.id.btnPlus).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.btnMinus).visibility = View.GONE
    }

    override fun observeViewModel() {
        getParamValueLiveData(SupportedTeleprompterParam.FlipDelay).observeOnce(
            thisLifecycleOwner(),
            Observer {
                // This maps the stored delay back to its tick index. A value equal to
                // flipDelays[2] gives 2, and a value not in the array gives -1.
                val flipDelay = flipDelays.indexOfFirst { item ->
                    it == item
                }
                seekBar.setProgress(flipDelay.toFloat())
                // The bubble shows the tick's label text rather than the raw position number.
                seekBar.setIndicatorTextFormat("\${TICK_TEXT}")
                // The listener is registered after setProgress, so setting the starting position
                // does not write the value back. observeOnce stops later value changes from moving
                // the bar again or adding another listener.
                seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
                    override fun onSeeking(seekParams: SeekParams) {
                        // This fires on each position change during a drag and saves the delay for
                        // the current tick index at once.
                        setParamValue(
                            SupportedTeleprompterParam.FlipDelay,
                            flipDelays[seekParams.progress]
                        )
                    }

                    override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}

                    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
                })
            })
    }
}
