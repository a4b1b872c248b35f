/*
 * Shows the teleprompter's on/off element settings as three switches. Each switch writes its
 * Boolean param through setParamValue. The shared view model's mode state decides which switches
 * are visible. Each switch's checked state is seeded from the stored param value supplied by
 * getParamValueLiveData.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.elements

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.google.android.material.switchmaterial.SwitchMaterial
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.SupportedTeleprompterParam
import ua.ralsalia.speechway.util.observeOnce
import ua.ralsalia.speechway.view.screen.teleprompter.modes.TeleprompterMode
import ua.ralsalia.speechway.view.screen.teleprompter.settings.BaseSettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.view.TeleprompterModeState

class ElementsSettingsFragment: BaseSettingsFragment<Boolean>() {
    override val nameResId: Int = R.string.teleprompter_components
    override val contentResId: Int = R.layout.teleprompter_settings_elements_content
    /**
     * These are the three Boolean params that the switches below write.
     */
    override val editParams: List<SupportedTeleprompterParam> = listOf(
        SupportedTeleprompterParam.PageTitleVisible,
        SupportedTeleprompterParam.TimerVisible,
        SupportedTeleprompterParam.PlayWhenRecordingStarts
    )

    /**
     * Android calls these listeners for programmatic isChecked changes too, so seeding a switch in
     * observeViewModel also passes the value to setParamValue whenever it differs from the
     * switch's current state.
     */
    override fun setupViewElements() {
        view!!.findViewById<SwitchMaterial>(R.id.switchTimer).setOnCheckedChangeListener { _, isChecked ->
            setParamValue(SupportedTeleprompterParam.TimerVisible, isChecked)
        }
        view!!.findViewById<SwitchMaterial>(R.id.switchPageTitle).setOnCheckedChangeListener { _, isChecked ->
            setParamValue(SupportedTeleprompterParam.PageTitleVisible, isChecked)
        }
        view!!.findViewById<SwitchMaterial>(R.id.switchPlayWhenRecordingStarts).setOnCheckedChangeListener { _, isChecked ->
            setParamValue(SupportedTeleprompterParam.PlayWhenRecordingStarts, isChecked)
        }
    }

    /**
     * Every callback uses view!!, so the fragment's view must exist whenever these observers fire.
     */
    override fun observeViewModel() {
        // CLASSIC shows the timer and page-title switches, and CAMERA shows the timer and
        // play-when-recording switches. Any other mode, or a null state, hides all three.
        sharedViewModel.teleprompterModeState.observe(thisLifecycleOwner(), Observer<TeleprompterModeState> { state ->
            val mode = state?.mode
            view!!.findViewById<SwitchMaterial>(R.id.switchTimer).isVisible = mode == TeleprompterMode.CLASSIC || mode == TeleprompterMode.CAMERA
            view!!.findViewById<SwitchMaterial>(R.id.switchPageTitle).isVisible = mode == TeleprompterMode.CLASSIC
            view!!.findViewById<SwitchMaterial>(R.id.switchPlayWhenRecordingStarts).isVisible = mode == TeleprompterMode.CAMERA
        })

        // Sets the timer switch from the stored TimerVisible value.
        getParamValueLiveData(SupportedTeleprompterParam.TimerVisible).observeOnce(thisLifecycleOwner(), Observer { paramValue ->
            view!!.findViewById<SwitchMaterial>(R.id.switchTimer).isChecked = paramValue
        })

        // Sets the page-title switch from the stored PageTitleVisible value.
        getParamValueLiveData(SupportedTeleprompterParam.PageTitleVisible).observeOnce(thisLifecycleOwner(), Observer { paramValue ->
            view!!.findViewById<SwitchMaterial>(R.id.switchPageTitle).isChecked = paramValue
        })

        // Sets the play-when-recording switch from the stored PlayWhenRecordingStarts value.
        getParamValueLiveData(SupportedTeleprompterParam.PlayWhenRecordingStarts).observeOnce(thisLifecycleOwner(), Observer { paramValue ->
            view!!.findViewById<SwitchMaterial>(R.id.switchPlayWhenRecordingStarts).isChecked = paramValue
        })
    }
}
