/*
 * Lets the user set the teleprompter scroll speed with a seek bar from 0 to 100 that is built in
 * code and attached to the layout's seekBarContainer. Dragging the bar writes the integer progress
 * to the TextSpeed parameter through setParamValue. The plus and minus buttons move the bar by one
 * unit, and a step that would leave the range is ignored. The initial position is read once from
 * the TextSpeed LiveData and converted to Float for the bar. setupViewElements relies on view!!,
 * so it must run while a view exists.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.speed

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

class TextSpeedSettingsFragment: BaseSettingsFragment<Int>() {

    override val nameResId: Int = R.string.teleprompter_speed

    /**
     * Typeface for the tick labels. If the bundled font fails to load with an exception, it falls
     * back to the default typeface.
     */
    val font by lazy {
        try {
            ResourcesCompat.getFont(thisContext(), R.font.rubik)
        } catch (exp: Exception) {
            Typeface.DEFAULT
        }
    }
    /**
     * Built lazily through viewLifecycleLazy. The range is 0 to 100, with two tick marks and a
     * bubble indicator. Unlike the size bar, tickMarksEndsHide is not set here.
     */
    private val seekBar: IndicatorSeekBar by viewLifecycleLazy {
        IndicatorSeekBar.with(thisContext())
            .max(100f)
            .min(0f)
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
    override val editParams: List<SupportedTeleprompterParam> = listOf(SupportedTeleprompterParam.TextSpeed)

    override fun setupViewElements() {
        // view!! throws if there is no view. The bar is attached to the stay layout here, before
        // its listener is installed.
        val seekBarStay: IndicatorStayLayout = view!!.findViewById(R.id.seekBarContainer)
        seekBarStay.attachTo(seekBar)
        seekBar.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                // Sends the integer progress rather than progressFloat, so TextSpeed only receives
                // whole numbers that fit the Int type argument.
                setParamValue(SupportedTeleprompterParam.TextSpeed, seekParams.progress)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}

        }
        val btnPlus = view!!.findViewById<AppCompatImageView>(R.id.btnPlus)
        btnPlus.setOnClickListener {
            // A step past max is skipped, not clamped. At 100 the new value would be 101, which
            // exceeds max, so nothing changes.
            val newValue = seekBar.progressFloat + 1f
            if (newValue <= seekBar.max) seekBar.setProgress(newValue)
        }
        val btnMinus = view!!.findViewById<AppCompatImageView>(R.id.btnMinus)
        btnMinus.setOnClickListener {
            val newValue = seekBar.progressFloat - 1f
            // At 0 the new value would be -1, which is below min 0, so the click is ignored.
            if (newValue >= seekBar.min) seekBar.setProgress(newValue)
        }
    }

    override fun observeViewModel() {
        // The stored speed is an Int, while setProgress takes a Float, so the value is widened
        // with toFloat. For example, 42 becomes 42.0.
        getParamValueLiveData(SupportedTeleprompterParam.TextSpeed).observeOnce(thisLifecycleOwner(), Observer {
            seekBar.setProgress(it.toFloat())
        })
    }
}
