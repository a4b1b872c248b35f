/*
 * Lets the user set the teleprompter widget opacity as a whole number from 0 to 100. It does this
 * with a seek bar built in code and placed into the layout's seekBarContainer. Each drag passes
 * the progress to setParamValue for WidgetOpacity. The plus and minus buttons move the bar by one,
 * staying within its bounds. The saved opacity, read through getParamValueLiveData, positions the
 * thumb, and the view model's premium flag sets the inherited isPremiumItemSelected field.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.opacity

import android.graphics.Typeface
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.IndicatorType
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.warkiz.widget.TickMarkType
import kotlinx.android.synthetic.main.teleprompter_settings_seekbar_content.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.SupportedTeleprompterParam
import ua.ralsalia.speechway.util.observeOnce
import ua.ralsalia.speechway.util.viewLifecycleLazy
import ua.ralsalia.speechway.view.screen.teleprompter.settings.BaseSettingsFragment

class OpacitySettingsFragment : BaseSettingsFragment<Int>() {

    val viewModel: OpacitySettingsViewModel by viewModel()

    /**
     * Loads the Rubik font for the tick labels on first use. Any exception while loading falls
     * back to Typeface.DEFAULT, and the type stays nullable because getFont can return null.
     */
    val font: Typeface? by lazy {
        try {
            ResourcesCompat.getFont(thisContext(), R.font.rubik)
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
    }

    /**
     * A range of 0 to 100 with tickCount 2 puts tick marks only at the two ends, and
     * onlyThumbDraggable(false) lets a tap anywhere on the track move the thumb.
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

    override val contentResId: Int
        get() = R.layout.teleprompter_settings_seekbar_content

    override val nameResId: Int
        get() = R.string.teleprompter_widget_opacity

    override val editParams: List<SupportedTeleprompterParam> =
            listOf(SupportedTeleprompterParam.WidgetOpacity)

    override fun setupViewElements() {
        seekBarContainer.attachTo(seekBar)
        seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                setParamValue(SupportedTeleprompterParam.WidgetOpacity, seekParams.progress)
            }
            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
        })
        // The bounds check drops steps that leave the range: at 100, 100 + 1 = 101 exceeds max and
        // the click does nothing, and the minus button does the same at 0.
        btnPlus.setOnClickListener {
            val value = seekBar.progressFloat + 1
            if (value <= seekBar.max) {
                seekBar.setProgress(value)
            }
        }
        btnMinus.setOnClickListener {
            val value = seekBar.progressFloat - 1
            if (value >= seekBar.min) {
                seekBar.setProgress(value)
            }
        }

        // A non-premium user gets isPremiumItemSelected set to true, and the field follows later
        // premium changes while the view lifecycle is active.
        viewModel.isPremiumLiveData.observe(viewLifecycleOwner, Observer { isPremium ->
            isPremiumItemSelected = !isPremium
        })
    }

    /**
     * Places the thumb at the saved opacity, converting the Int value to the Float that
     * setProgress takes.
     */
    override fun observeViewModel() {
        getParamValueLiveData(SupportedTeleprompterParam.WidgetOpacity).observeOnce(
            thisLifecycleOwner(),
            Observer { value ->
                seekBar.setProgress(value.toFloat())
            })
    }
}
