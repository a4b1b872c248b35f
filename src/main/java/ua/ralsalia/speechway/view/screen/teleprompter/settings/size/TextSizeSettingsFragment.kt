/*
 * Lets the user set the teleprompter text size with a seek bar that is built in code and placed
 * into the layout's seekBarContainer. Dragging the bar passes each float progress value to the
 * TextSize parameter through setParamValue. The plus and minus buttons move the bar by one unit,
 * but only within the range 8 to 120. The bar's starting position comes from the TextSize
 * LiveData, which is read through observeOnce. setupViewElements uses view!!, so it must run while
 * the fragment has a view.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.size

import android.graphics.Typeface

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
import ua.ralsalia.speechway.util.observeOnce
import ua.ralsalia.speechway.util.viewLifecycleLazy
import ua.ralsalia.speechway.view.screen.teleprompter.settings.BaseSettingsFragment

class TextSizeSettingsFragment: BaseSettingsFragment<Float>() {

    override val nameResId: Int = R.string.teleprompter_text_size

    /**
     * Typeface for the tick labels. If loading the bundled font throws, the default typeface is
     * used instead, so the builder below still gets a font.
     */
    val font by lazy {
        try {
            ResourcesCompat.getFont(thisContext(), R.font.rubik)
        } catch (exp: Exception) {
            Typeface.DEFAULT
        }
    }
    /**
     * Built on first use through viewLifecycleLazy. The range is 8 to 120, with two tick marks,
     * tick texts shown, and a circular bubble indicator for the current value.
     */
    private val seekBar: IndicatorSeekBar by viewLifecycleLazy {
        IndicatorSeekBar.with(thisContext())
            .max(120f)
            .min(8f)
            .tickMarksEndsHide(false)
            .showTickMarksType(TickMarkType.OVAL)
            .tickCount(2)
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

    override val contentResId: Int = R.layout.teleprompter_settings_seekbar_content
    override val editParams: List<SupportedTeleprompterParam> = listOf(SupportedTeleprompterParam.TextSize)

    override fun setupViewElements() {
        seekBar.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                // Uses progressFloat so that fractional sizes reach the parameter as a Float. This
                // matches the Float type argument of the base class.
                setParamValue(SupportedTeleprompterParam.TextSize, seekParams.progressFloat)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}

        }
        // The stay layout hosts the bar and its indicator bubble. view!! throws if this runs when
        // the fragment has no view.
        val seekBarStay: IndicatorStayLayout = view!!.findViewById(R.id.seekBarContainer)
        seekBarStay.attachTo(seekBar)
        val btnPlus = view!!.findViewById<AppCompatImageView>(R.id.btnPlus)
        btnPlus.setOnClickListener {
            // The value is not clamped, so a step that would pass max is dropped. For example, at
            // 119.5 the new value would be 120.5, which exceeds 120, so the bar stays at 119.5
            // instead of moving to 120.
            val newValue = seekBar.progressFloat + 1f
            if (newValue <= seekBar.max) seekBar.setProgress(newValue)
        }
        val btnMinus = view!!.findViewById<AppCompatImageView>(R.id.btnMinus)
        btnMinus.setOnClickListener {
            // The same rule applies at the low end. From 8.4 the new value would be 7.4, which is
            // below min 8, so the click does nothing.
            val newValue = seekBar.progressFloat - 1f
            if (newValue >= seekBar.min) seekBar.setProgress(newValue)
        }
    }

    override fun observeViewModel() {
        // Seeds the bar's position from the stored TextSize value through observeOnce rather than
        // a standing observer.
        getParamValueLiveData(SupportedTeleprompterParam.TextSize).observeOnce(thisLifecycleOwner(), Observer {
            seekBar.setProgress(it)
        })
    }
}
