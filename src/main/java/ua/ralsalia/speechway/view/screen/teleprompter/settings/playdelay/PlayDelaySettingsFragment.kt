/*
 * Lets the user pick the teleprompter play delay from a fixed list of durations in the
 * play_delays_ints resource array, shown as labelled ticks on a seek bar. The bar's progress is an
 * index into that list, not the delay itself. The saved delay is mapped to its index to place the
 * thumb, and each later seek maps the index back to the delay passed to setParamValue for
 * PlayDelay.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.playdelay

import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.IndicatorType
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.warkiz.widget.TickMarkType
import kotlinx.android.synthetic.main.teleprompter_settings_seekbar_content.*
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.SupportedTeleprompterParam
import ua.ralsalia.speechway.util.format.TextFormatter
import ua.ralsalia.speechway.util.observeOnce
import ua.ralsalia.speechway.util.viewLifecycleLazy
import ua.ralsalia.speechway.view.screen.teleprompter.settings.BaseSettingsFragment

class PlayDelaySettingsFragment : BaseSettingsFragment<Int>() {

    val font: Typeface? by lazy {
        try {
            ResourcesCompat.getFont(thisContext(), R.font.rubik)
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
    }

    override val contentResId: Int
        get() = R.layout.teleprompter_settings_seekbar_content

    override val nameResId: Int
        get() = R.string.teleprompter_play_delay

    /**
     * Holds the selectable delays in tick order, so seek bar progress i stands for playDelays[i].
     */
    private val playDelays: IntArray by lazy {
        thisContext().resources.getIntArray(R.array.play_delays_ints)
    }

    /**
     * Builds one label per delay, with -1 passed as the formatter's special value argument, so the
     * tick texts line up with playDelays by position.
     */
    private val tickTexts: Array<String?> by lazy {
        playDelays.map {
            TextFormatter.formatAsTimeShortSecondsWithSpecialOffValue(
                thisContext(),
                it,
                -1
            )
        }.toTypedArray()
    }

    /**
     * A min of 0 and max of 4 make the progress the indices 0 to 4, and tickCount equal to the
     * array size places one labelled tick per delay.
     */
    private val seekBar: IndicatorSeekBar by viewLifecycleLazy {
        IndicatorSeekBar.with(thisContext())
            .min(0f)
            .max(4f)
            .tickTextsArray(tickTexts)
            .tickCount(playDelays.size)
            .showTickMarksType(TickMarkType.OVAL)
            .tickMarksColor(ContextCompat.getColor(thisContext(), R.color.teleprompterPrimaryColor))
            .tickMarksSize(6)
            .showTickTexts(true)
            .tickTextsColor(ContextCompat.getColor(thisContext(), R.color.teleprompterMediumEmphasisColor))
            .tickTextsSize(14)
            .tickTextsTypeFace(font)
            .showIndicatorType(IndicatorType.CIRCULAR_BUBBLE)
            .indicatorColor(ContextCompat.getColor(thisContext(), R.color.teleprompterPrimaryColor))
            .indicatorTextColor(ContextCompat.getColor(thisContext(), R.color.teleprompterHighEmphasisColor))
            .indicatorTextSize(14)
            .thumbColor(ContextCompat.getColor(thisContext(), R.color.teleprompterPrimaryColor))
            .thumbSize(14)
            .trackProgressColor(ContextCompat.getColor(thisContext(), R.color.teleprompterPrimaryColor))
            .trackProgressSize(4)
            .trackBackgroundColor(ContextCompat.getColor(thisContext(), R.color.teleprompterPrimaryPressedColor))
            .trackBackgroundSize(4)
            .onlyThumbDraggable(false)
            .build()
    }

    override val editParams: List<SupportedTeleprompterParam> =
        listOf(SupportedTeleprompterParam.PlayDelay)

    override fun setupViewElements() {
        seekBarContainer.attachTo(seekBar)

        // Hidden because this bar moves only between tick positions, not in unit steps.
        btnPlus.visibility = View.GONE
        btnMinus.visibility = View.GONE
    }

    override fun observeViewModel() {
        getParamValueLiveData(SupportedTeleprompterParam.PlayDelay).observeOnce(
            thisLifecycleOwner(),
            Observer { value ->
                val progress = playDelays.indexOfFirst {
                    value == it
                }
                // indexOfFirst gives the first matching position, for example 2 when the saved
                // delay equals playDelays[2], and -1 when the value is not in the array.
                seekBar.setProgress(progress.toFloat())
                // The backslash stops Kotlin from interpolating, so the library gets its TICK_TEXT
                // placeholder and the bubble shows the tick label rather than the raw index.
                seekBar.setIndicatorTextFormat("\${TICK_TEXT}")
                // The listener is registered only after the initial setProgress, so placing the
                // thumb from the saved value is never written back through setParamValue.
                seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
                    override fun onSeeking(seekParams: SeekParams) {
                        // Turns the index back into a stored delay: progress 3 writes
                        // playDelays[3].
                        setParamValue(SupportedTeleprompterParam.PlayDelay, playDelays[seekParams.progress])
                    }
                    override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
                    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
                })
            })
    }
}
