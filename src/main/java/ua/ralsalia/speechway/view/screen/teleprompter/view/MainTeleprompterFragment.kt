/*
 * Hosts the teleprompter screen: one child fragment for the current mode, plus a settings panel
 * that slides over it. The view model is built in onCreateView from the navigation script id and
 * must exist before onViewCreated attaches its observers. Each observed state moves a view on or
 * off screen by swapping ConstraintLayout constraints, and the CHANGING layout transition animates
 * each move. Each observed event swaps child fragments through childFragmentManager. Only the
 * per-setting and remote key screens are put on the back stack, and backFromSettingsEvent clears
 * them all at once. Both the back press and the close button ask for confirmation before
 * navigating up.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import com.cleveroad.blur_tutorial.BlurTutorial
import com.cleveroad.blur_tutorial.TutorialBuilder
import com.cleveroad.blur_tutorial.listener.SimpleTutorialListener
import com.cleveroad.blur_tutorial.state.tutorial.TutorialState
import com.cleveroad.blur_tutorial.state.tutorial.ViewState
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.jetbrains.anko.textResource
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.SupportedTeleprompterSettings
import ua.ralsalia.speechway.util.EventObserver
import ua.ralsalia.speechway.util.notification.DoNotDisturbComponent
import ua.ralsalia.speechway.util.ui.FullScreenComponent
import ua.ralsalia.speechway.util.viewLifecycleLazy
import ua.ralsalia.speechway.view.screen.teleprompter.modes.CameraModeFragment
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ClassicModeFragment
import ua.ralsalia.speechway.view.screen.teleprompter.modes.TeleprompterMode
import ua.ralsalia.speechway.view.screen.teleprompter.modes.WidgetModeFragment
import ua.ralsalia.speechway.view.screen.teleprompter.remote.MainRemoteKeySettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.remote.MainTeleprompterRemoteSettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.MainTeleprompterSettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.color.ColorSettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.elements.ElementsSettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.flipdelay.FlipDelaySettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.font.FontSettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.indicator.IndicatorSettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.margins.PaddingSettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.opacity.OpacitySettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.playdelay.PlayDelaySettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.size.TextSizeSettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.speed.TextSpeedSettingsFragment

class MainTeleprompterFragment : Fragment() {

    companion object {
        /**
         * Bundle key under which openModeFragment passes the script id to the mode fragment it
         * creates.
         */
        const val SCRIPT_ID = "script-id"
    }

    /**
     * Assigned in onCreateView, so the listeners and observers that call it must not run before
     * the first view is created.
     */
    lateinit var viewModel: MainTeleprompterViewModel

    /**
     * Created on first access in onCreateView and observed on the fragment lifecycle rather than
     * the view lifecycle, so it persists across view recreation.
     */
    private val fullScreenComponent: FullScreenComponent by lazy { FullScreenComponent(requireActivity()) }
    private val doNotDisturbComponent: DoNotDisturbComponent by lazy { DoNotDisturbComponent(requireContext()) }

    /**
     * Uses requireView(), so it is only touched after the view exists. It is built once per view
     * of the fragment.
     */
    private val tutorial: BlurTutorial by viewLifecycleLazy {
        TutorialBuilder()
            .withParent(requireView().findViewById(R.id.teleprompterRoot))
            .withOverlayColor(ContextCompat.getColor(requireContext(), R.color.tutorialBlurredColor))
            .withListener(tutorialListener)
            .withPopupLayout(R.layout.tutorial_popup_window)
            .withPopupAppearAnimation(R.anim.fade_in)
            .withPopupDisappearAnimation(R.anim.fade_out)
            .withPopupCornerRadius(20f)
            .withBlurRadius(10f)
            .build()
    }

    /**
     * Holds one state, with id 0, that highlights btnModes. It is rebuilt per view so that it
     * never keeps a reference to a destroyed button.
     */
    private val tutorialStates: List<ViewState> by viewLifecycleLazy {
        listOf(
            ViewState(0, requireView().findViewById(R.id.btnModes)),
        )
    }

    /**
     * Created with the fragment and reused by every tutorial instance. Because there is only one
     * state, every popup gets the same modes title, message and button text.
     */
    private val tutorialListener = object : SimpleTutorialListener() {
        override fun onPopupViewInflated(state: TutorialState, popupView: View) {
            // Both buttons only report to the view model, which answers through tutorialEvent.
            // That is where the tutorial is actually advanced or torn down.
            popupView.findViewById<MaterialButton>(R.id.btnNext).setOnClickListener {
                viewModel.onTutorialNextClicked()
            }

            popupView.findViewById<MaterialButton>(R.id.btnFinish).setOnClickListener {
                viewModel.onTutorialFinishClicked()
            }

            popupView.findViewById<MaterialTextView>(R.id.tvTitle).textResource =
                R.string.tutorial_teleprompter_modes_title

            popupView.findViewById<MaterialTextView>(R.id.tvDesc).textResource =
                R.string.tutorial_teleprompter_modes_message

            popupView.findViewById<MaterialButton>(R.id.btnNext).textResource =
                R.string.tutorial_got_it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bound to this fragment's lifecycle and enabled from the start, so the back press never
        // pops the screen directly. Leaving always goes through the confirmation dialog.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showCloseTeleprompterDialog()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The script id comes from the navigation arguments and is handed to Koin as a constructor
        // parameter for the fragment-scoped view model.
        viewModel = getViewModel { parametersOf(TeleprompterFragmentArgs.fromBundle(requireArguments()).scriptId) }

        lifecycle.addObserver(fullScreenComponent)
        lifecycle.addObserver(doNotDisturbComponent)

        // Set before any child transaction, because the mode and settings fragments below are
        // added by class and are instantiated through this factory.
        childFragmentManager.fragmentFactory = ModesFragmentFactory()
        return (inflater.inflate(R.layout.teleprompter_main_fragment, container, false) as ViewGroup).apply {
            // Without CHANGING, the constraint swaps in the observers below would jump instead of
            // animating.
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog index follows the order of R.array.modes, so 0 is classic, 1 is camera and 2
        // is widget. Any other index is ignored.
        requireView().findViewById<AppCompatImageView>(R.id.btnModes).setOnClickListener {
            MaterialAlertDialogBuilder(requireContext(), R.style.SingleMaterialDialogStyle)
                .setTitle(R.string.select_mode_dialog_title)
                .setItems(R.array.modes) { _, which ->
                    when (which) {
                        0 -> viewModel.onModeSelected(TeleprompterMode.CLASSIC)
                        1 -> viewModel.onModeSelected(TeleprompterMode.CAMERA)
                        2 -> viewModel.onModeSelected(TeleprompterMode.WIDGET)
                    }
                }
                .show()
        }

        requireView().findViewById<AppCompatImageView>(R.id.btnCloseTeleprompter).setOnClickListener {
            showCloseTeleprompterDialog()
        }

        viewModel.closeButtonShownState.observe(viewLifecycleOwner) {
            requireView().findViewById<AppCompatImageView>(R.id.btnCloseTeleprompter).apply {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    // When shown, the button is pinned to the parent start. When hidden, its end
                    // is pinned to the parent start, placing it just off the left edge.
                    // Reassigning layoutParams below makes the new constraints take effect.
                    startToStart = if (it.value) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
                    endToStart = if (it.value) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID

                    layoutParams = this
                }
            }
        }

        viewModel.modesFlowShownState.observe(viewLifecycleOwner) {
            requireView().findViewById<Flow>(R.id.flowModes).apply {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    // When shown, the flow sits on the parent bottom. When hidden, its top is
                    // attached to the parent bottom, so it rests just below the screen.
                    bottomToBottom = if (it.value) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
                    topToBottom = if (it.value) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID

                    layoutParams = this
                }
            }
        }

        // Replaces the settings container without a back-stack entry, so this root panel stays put
        // when backFromSettingsEvent pops the detail screens. The remote panel below works the
        // same way.
        viewModel.openTeleprompterSettingsEvent.observe(viewLifecycleOwner, EventObserver {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container_settings, MainTeleprompterSettingsFragment::class.java, null)
            transaction.commit()
        })

        viewModel.openRemoteSettingEvent.observe(viewLifecycleOwner, EventObserver {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container_settings, MainTeleprompterRemoteSettingsFragment::class.java, null)
            transaction.commit()
        })

        // Each detail screen is added to the back stack so that backFromSettingsEvent can remove
        // it. The when has no else branch, so every SupportedTeleprompterSettings type needs a
        // screen listed here.
        viewModel.openSettingEvent.observe(viewLifecycleOwner, EventObserver {
            val transaction = childFragmentManager.beginTransaction()
            transaction.addToBackStack(null)
            transaction.replace(
                R.id.fragment_container_settings,
                when (it.type) {
                    SupportedTeleprompterSettings.TextSize -> TextSizeSettingsFragment()
                    SupportedTeleprompterSettings.TextSpeed -> TextSpeedSettingsFragment()
                    SupportedTeleprompterSettings.PlayDelay -> PlayDelaySettingsFragment()
                    SupportedTeleprompterSettings.FlipDelay -> FlipDelaySettingsFragment()
                    SupportedTeleprompterSettings.Padding -> PaddingSettingsFragment()
                    SupportedTeleprompterSettings.Indicator -> IndicatorSettingsFragment()
                    SupportedTeleprompterSettings.Font -> FontSettingsFragment()
                    SupportedTeleprompterSettings.Color -> ColorSettingsFragment()
                    SupportedTeleprompterSettings.Elements -> ElementsSettingsFragment()
                    SupportedTeleprompterSettings.WidgetOpacity -> OpacitySettingsFragment()
                }
            )
            transaction.commit()
        })

        viewModel.settingsShownState.observe(viewLifecycleOwner) {
            requireView().findViewById<FragmentContainerView>(R.id.fragment_container_settings).apply {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    // This reverses the mode-flow logic. When hidden, the panel's top is attached
                    // to the parent bottom, so it waits below the screen. When shown, its bottom
                    // is on the parent bottom, so it slides up.
                    topToBottom = if (it.value) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = if (it.value) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET

                    layoutParams = this
                }
            }
        }

        viewModel.backFromSettingsEvent.observe(viewLifecycleOwner, EventObserver {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. That returns the
            // container to whichever root panel was last set without a back-stack entry.
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        })

        // The mode and script id both come from the event, so a mode change always reloads the
        // same script into a fresh fragment.
        viewModel.modeChangedEvent.observe(viewLifecycleOwner, EventObserver { openModeFragment(it.mode, it.scriptId) })

        viewModel.openRemoteDeviceSettingsEvent.observe(viewLifecycleOwner, EventObserver {
            val transaction = childFragmentManager.beginTransaction()
            transaction.addToBackStack(null)
            // The temporary device id travels in the arguments under the key that
            // MainRemoteKeySettingsFragment defines.
            transaction.replace(R.id.fragment_container_settings, MainRemoteKeySettingsFragment::class.java, bundleOf(MainRemoteKeySettingsFragment.KEY_TEMP_ID to it.tempDeviceId))
            transaction.commit()
        })

        viewModel.doNotDisturbState.observe(viewLifecycleOwner) { doNotDisturbComponent.isEnabled = it.value }

        viewModel.tutorialEvent.observe(viewLifecycleOwner, EventObserver {
            // Clearing before adding keeps a repeated Start from stacking duplicate states in the
            // same tutorial instance.
            if (it == TutorialEvent.Start) {
                tutorial.clearStates()
                tutorial.addAllStates(tutorialStates)
                tutorial.start()
            } else if (it == TutorialEvent.Finish) {
                tutorial.clearStates()
                tutorial.onDestroy()
            }
        })
    }

    /**
     * Replaces the current mode fragment without a back-stack entry, so back never returns to a
     * previous mode.
     */
    private fun openModeFragment(mode: TeleprompterMode, scriptId: String) {
        childFragmentManager.beginTransaction().apply {
            replace(
                R.id.fragment_container_modes,
                when (mode) {
                    TeleprompterMode.CLASSIC -> ClassicModeFragment::class.java
                    TeleprompterMode.CAMERA -> CameraModeFragment::class.java
                    TeleprompterMode.WIDGET -> WidgetModeFragment::class.java
                },
                bundleOf(SCRIPT_ID to scriptId)
            )
            commit()
        }
    }

    private fun showCloseTeleprompterDialog() {
        requireActivity().alert(Appcompat) {
            titleResource = R.string.teleprompter_dialog_close_title
            messageResource = R.string.teleprompter_dialog_close_message

            positiveButton(R.string.teleprompter_dialog_close_yes) {
                // Navigation is posted to run after the dialog click has been handled. If the view
                // is already gone, view is null and nothing happens.
                view?.post {
                    findNavController().navigateUp()
                }
            }
            // The empty handler only dismisses the dialog and leaves the teleprompter open.
            negativeButton(android.R.string.cancel) { }
        }.show()
    }
}
