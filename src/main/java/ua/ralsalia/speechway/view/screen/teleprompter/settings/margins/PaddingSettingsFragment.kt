/*
 * Lets the user set teleprompter padding separately for portrait and landscape, each through a 0
 * to 100 seek bar with minus and plus buttons. Both seek bars are built in code and attached to
 * container layouts from the content layout. Only the controls for the device's current
 * orientation are enabled. observeViewModel reads each stored padding value, puts it on its bar,
 * and only then installs a listener that writes each seek change back through setParamValue.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.margins

import android.graphics.Typeface
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.IndicatorStayLayout
import com.warkiz.widget.IndicatorType
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.warkiz.widget.TickMarkType
import org.jetbrains.anko.Orientation
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.SupportedTeleprompterParam
import ua.ralsalia.speechway.util.observeOnce
import ua.ralsalia.speechway.util.ui.activity.Configuration
import ua.ralsalia.speechway.util.viewLifecycleLazy
import ua.ralsalia.speechway.view.screen.teleprompter.settings.BaseSettingsFragment

/**
 * The Int type argument matches how values flow here: stored paddings arrive as numbers converted
 * with toFloat for the bars, and seekParams.progress goes back as an integer.
 */
class PaddingSettingsFragment : BaseSettingsFragment<Int>() {

    /**
     * Shared by both seek bars for their tick texts and loaded on first access, which happens
     * inside the bar builders. If loading throws, the default typeface is used instead; getFont
     * may also return null, hence the nullable type.
     */
    val font: Typeface? by lazy {
        try {
            ResourcesCompat.getFont(thisContext(), R.font.rubik)
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
    }

    /**
     * Built lazily because the builder needs a context. It is created once per view of the
     * fragment and reused across setup calls.
     */
    private val seekBarPortrait: IndicatorSeekBar by viewLifecycleLazy {
        // Range is 0 to 100 with two oval tick marks and tick texts. onlyThumbDraggable(false)
        // lets a touch on the track move the thumb as well as a drag on the thumb.
        IndicatorSeekBar.with(thisContext())
                .max(100f)
                .min(0f)
                // tick marks
                .showTickMarksType(TickMarkType.OVAL)
                .tickCount(2)
                .tickMarksColor(ContextCompat.getColor(thisContext(), R.color.teleprompterPrimaryColor))
                .tickMarksSize(6)
                // tick texts
                .showTickTexts(true)
                .tickTextsColor(ContextCompat.getColor(thisContext(), R.color.teleprompterMediumEmphasisColor))
                .tickTextsSize(14)
                .tickTextsTypeFace(font)
                // indicator
                .showIndicatorType(IndicatorType.ROUNDED_RECTANGLE)
                .indicatorColor(ContextCompat.getColor(thisContext(), R.color.teleprompterPrimaryColor))
                .indicatorTextColor(ContextCompat.getColor(thisContext(), R.color.teleprompterHighEmphasisColor))
                .indicatorTextSize(14)
                // thumb and track
                .thumbColor(ContextCompat.getColor(thisContext(), R.color.teleprompterPrimaryColor))
                .thumbSize(14)
                .trackProgressColor(ContextCompat.getColor(thisContext(), R.color.teleprompterPrimaryColor))
                .trackProgressSize(4)
                .trackBackgroundColor(ContextCompat.getColor(thisContext(), R.color.teleprompterPrimaryPressedColor))
                .trackBackgroundSize(4)
                .onlyThumbDraggable(false)
                .build()
    }

    /**
     * Configured the same way as the portrait bar. The two builders are separate, so any styling
     * change must be made in both to keep them alike.
     */
    private val seekBarLandscape: IndicatorSeekBar by viewLifecycleLazy {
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
                .showIndicatorType(IndicatorType.ROUNDED_RECTANGLE)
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

    override val nameResId: Int
        get() = R.string.teleprompter_edges
    override val contentResId: Int
        get() = R.layout.teleprompter_settings_padding_content
    /**
     * The two parameters this screen edits; observeViewModel reads and writes exactly these two.
     */
    override val editParams: List<SupportedTeleprompterParam>
        get() = listOf(
                SupportedTeleprompterParam.PortraitPadding,
                SupportedTeleprompterParam.LandscapePadding
        )

    /**
     * Uses view!!, so it must only run while the fragment has a view. The seek bars are
     * view-lifecycle scoped, so each new view gets fresh bars to attach to these containers.
     */
    override fun setupViewElements() {
        view!!.findViewById<IndicatorStayLayout>(R.id.landscapeSeekBarContainer).attachTo(seekBarLandscape)
        view!!.findViewById<IndicatorStayLayout>(R.id.portraitSeekBarContainer).attachTo(seekBarPortrait)

        // Each enabled state is computed from the orientation at call time. For example, in
        // landscape the portrait buttons, title and bar are disabled while the landscape ones are
        // enabled, so only the padding that applies on screen can be edited.
        view!!.findViewById<AppCompatImageView>(R.id.btnPlusPortrait).isEnabled = Configuration.getCurrentOrientation(thisContext()) == Orientation.PORTRAIT
        view!!.findViewById<AppCompatImageView>(R.id.btnMinusPortrait).isEnabled = Configuration.getCurrentOrientation(thisContext()) == Orientation.PORTRAIT
        view!!.findViewById<AppCompatImageView>(R.id.btnPlusLandscape).isEnabled = Configuration.getCurrentOrientation(thisContext()) == Orientation.LANDSCAPE
        view!!.findViewById<AppCompatImageView>(R.id.btnMinusLandscape).isEnabled = Configuration.getCurrentOrientation(thisContext()) == Orientation.LANDSCAPE

        view!!.findViewById<AppCompatTextView>(R.id.titlePortrait).isEnabled = Configuration.getCurrentOrientation(thisContext()) == Orientation.PORTRAIT
        view!!.findViewById<AppCompatTextView>(R.id.titleLandscape).isEnabled = Configuration.getCurrentOrientation(thisContext()) == Orientation.LANDSCAPE

        seekBarPortrait.setEnabled(Configuration.getCurrentOrientation(thisContext()) == Orientation.PORTRAIT)
        seekBarLandscape.setEnabled(Configuration.getCurrentOrientation(thisContext()) == Orientation.LANDSCAPE)

        // Steps down by one and does nothing if that would go below the bar's minimum. At 37 a
        // press gives 36; at 0 the candidate -1 fails the check and the progress stays put.
        view!!.findViewById<AppCompatImageView>(R.id.btnMinusPortrait).setOnClickListener {
            val value = seekBarPortrait.progressFloat - 1f
            if (value >= seekBarPortrait.min) {
                seekBarPortrait.setProgress(value)
            }
        }

        // Mirror of the minus button, capped at the maximum: at 99 a press gives 100, at 100
        // nothing changes.
        view!!.findViewById<AppCompatImageView>(R.id.btnPlusPortrait).setOnClickListener {
            val value = seekBarPortrait.progressFloat + 1f
            if (value <= seekBarPortrait.max) {
                seekBarPortrait.setProgress(value)
            }
        }

        // Same one-step decrease for the landscape bar, guarded by its own minimum.
        view!!.findViewById<AppCompatImageView>(R.id.btnMinusLandscape).setOnClickListener {
            val value = seekBarLandscape.progressFloat - 1f
            if (value >= seekBarLandscape.min) {
                seekBarLandscape.setProgress(value)
            }
        }

        // Same one-step increase for the landscape bar, guarded by its own maximum.
        view!!.findViewById<AppCompatImageView>(R.id.btnPlusLandscape).setOnClickListener {
            val value = seekBarLandscape.progressFloat + 1f
            if (value <= seekBarLandscape.max) {
                seekBarLandscape.setProgress(value)
            }
        }
    }

    /**
     * Progress is set before the change listener is attached. Seeding the bar from the stored
     * value therefore cannot write that value straight back through setParamValue.
     */
    override fun observeViewModel() {
        getParamValueLiveData(SupportedTeleprompterParam.PortraitPadding).observeOnce(
                thisLifecycleOwner(),
                Observer {
                    // Stored value is converted to float because the seek bar's progress setter
                    // takes a float.
                    seekBarPortrait.setProgress(it.toFloat())

                    seekBarPortrait.setOnSeekChangeListener(object : OnSeekChangeListener {
                        override fun onSeeking(seekParams: SeekParams) {
                            // Runs while the thumb moves, so each intermediate integer progress is
                            // saved as the drag goes. The value is not held back until the touch
                            // ends.
                            setParamValue(SupportedTeleprompterParam.PortraitPadding, seekParams.progress)
                        }

                        // Start and end of touch need no handling because every change is already
                        // saved in onSeeking.
                        override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                        }

                        override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                        }
                    })
                }
        )

        getParamValueLiveData(SupportedTeleprompterParam.LandscapePadding).observeOnce(
                thisLifecycleOwner(),
                Observer {
                    // Landscape bar is seeded the same way as the portrait one, before its
                    // listener exists.
                    seekBarLandscape.setProgress(it.toFloat())

                    seekBarLandscape.setOnSeekChangeListener(object : OnSeekChangeListener {
                        override fun onSeeking(seekParams: SeekParams) {
                            // Writes each intermediate landscape progress as the thumb moves, like
                            // the portrait listener.
                            setParamValue(SupportedTeleprompterParam.LandscapePadding, seekParams.progress)
                        }

                        override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                        }

                        override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                        }
                    })
                }
        )
    }
}
