/*
 * Shows a teleprompter settings panel that lists connected remote-control input devices in a
 * horizontally paged grid and lets the user turn remote control on or off. Device events from an
 * injected input manager component go to this fragment's own view model. That view model publishes
 * the device list, the switch's starting state and which of three flipper children to show, and
 * the fragment observes these and redraws. Pages come from chunking the device list by the grid's
 * per-page count, and a circle indicator follows the pager through a shared snap helper. Closing
 * the panel and opening a device's settings go through a view model shared with the parent
 * fragment.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.remote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.switchmaterial.SwitchMaterial

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import me.relex.circleindicator.CircleIndicator2

import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.SupportedRemoteControllerType
import ua.ralsalia.speechway.util.observeOnce
import ua.ralsalia.speechway.util.ui.recyclerview.Adapters
import ua.ralsalia.speechway.util.ui.recyclerview.configureAsHorizonatalPager
import ua.ralsalia.speechway.util.ui.recyclerview.SimpleItemsPage
import ua.ralsalia.speechway.util.ui.recyclerview.SimpleListAdapter
import ua.ralsalia.speechway.view.MainActivityFragment
import ua.ralsalia.speechway.view.component.InputManagerComponent
import ua.ralsalia.speechway.view.screen.teleprompter.modes.EnabledState
import ua.ralsalia.speechway.view.screen.teleprompter.view.MainTeleprompterViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.view.VConnectedDevice

class MainTeleprompterRemoteSettingsFragment : MainActivityFragment() {

    /**
     * Keys that tag which field binding each onItemChange entry on the item adapter refers to.
     */
    enum class RemoteDeviceItemChange {
        Name, Value, Icon
    }

    val viewModel: MainTeleprompterRemoteSettingsViewModel by viewModel()
    /**
     * Resolved from the parent fragment's scope, so it is the same instance the parent holds;
     * requireParentFragment throws if this fragment is not nested in another fragment.
     */
    private val sharedViewModel: MainTeleprompterViewModel by viewModel(from = {
        requireParentFragment()
    })
    private val inputManagerComponent: InputManagerComponent by inject()

    private val onNameChanged: ((View, VConnectedDevice) -> Unit) = { v, d ->
        v.findViewById<AppCompatTextView>(R.id.textTitle).text = d.name
    }

    private val onIconChanged: ((View, VConnectedDevice) -> Unit) = { v, d ->
        v.findViewById<AppCompatImageView>(R.id.imIcon).setImageResource(d.remoteControllerType.iconRes)
    }

    /**
     * Clicks on App-type devices are ignored; any other device asks the shared view model for its
     * settings by tempId.
     */
    private val onItemClicked: ((VConnectedDevice) -> Unit) = { device: VConnectedDevice ->
        if (device.remoteControllerType != SupportedRemoteControllerType.App) {
            sharedViewModel.onRemoteDeviceSettingRequested(device.tempId)
        }
    }

    /**
     * Factory the paged adapter calls to build one inner list adapter per page; items are matched
     * by tempId, and only the title or icon view is rebound when name or remoteControllerType
     * changes.
     */
    private val onItemsAdapterParam: (() -> SimpleListAdapter<VConnectedDevice>) = {
        SimpleListAdapter.Builder<VConnectedDevice>(
            layoutRes = R.layout.teleprompter_settings_item,
            paramId = VConnectedDevice::tempId
        ).onItemChange(RemoteDeviceItemChange.Name, VConnectedDevice::name, onNameChanged)
            .onItemChange(
                RemoteDeviceItemChange.Icon, VConnectedDevice::remoteControllerType, onIconChanged
            ).addOnClickListener(onItemClicked).build()
    }

    /**
     * Built when the fragment object is constructed rather than per view, so it keeps its pages
     * across view recreation; column count and width are read from layoutGrid at that moment.
     */
    private val pageAdapter =
        Adapters.createPagedSimpleListAdapter(
            layoutGrid.teleprompterSettingsItemsColumnsCount,
            onItemsAdapterParam,
            layoutGrid.teleprompterSettingsWidth
        )

    override fun observeViewModel() {
        with(viewModel) {
            connectedDevicesState.observe(
                thisLifecycleOwner(),
            ) {
                // Example: 7 devices with a page count of 3 give pages of 3, 3 and 1 items with
                // ids "0", "1" and "2"; an empty list gives no pages.
                val pages = it
                    .asSequence()
                    .chunked(layoutGrid.teleprompterSettingsPageItemsCount)
                    .mapIndexed { i, page -> SimpleItemsPage(i.toString(), page) }
                    .toList()
                pageAdapter.submitList(pages)
                // The dots show only for two or more pages, so a single page or an empty list
                // hides them.
                requireView().findViewById<CircleIndicator2>(R.id.recyclerSettingsIndicator).visibility = if (pages.size > 1)
                    View.VISIBLE else
                    View.GONE
            }
            // Only the first emitted value is applied; after that the switch follows user taps,
            // which report back through onRemoteEnabled.
            remoteControlEnabledState.observeOnce(thisLifecycleOwner(), Observer<EnabledState> {
                requireView().findViewById<SwitchMaterial>(R.id.switchRemote).isChecked = it.value
            })
            remoteControllersFlipperState.observe(thisLifecycleOwner()) {
                it?.let {
                    // ENABLED shows child 0, DISABLED child 1 and EMPTY child 2, so the flipper's
                    // children in the layout must keep that order; null values leave the flipper
                    // as it is.
                    requireView().findViewById<ViewFlipper>(R.id.flipper).displayedChild =
                        when (it) {
                            RemoteControllersFlipperState.EMPTY -> 2
                            RemoteControllersFlipperState.DISABLED -> 1
                            RemoteControllersFlipperState.ENABLED -> 0
                        }
                }
            }
        }
    }

    override fun setupViewElements() {
        // Sets the root width to the same grid width given to the page adapter, so each page fills
        // the panel.
        requireView().findViewById<ConstraintLayout>(R.id.teleprompterRemoteSettingsFragment)
            .updateLayoutParams<ViewGroup.LayoutParams> {
                width = layoutGrid.teleprompterSettingsWidth
            }
        // One snap helper serves both the pager and the indicator, so the highlighted dot matches
        // the snapped page.
        val snapHelper = PagerSnapHelper()
        requireView().findViewById<ViewFlipper>(R.id.flipper).updateLayoutParams<ConstraintLayout.LayoutParams> {
        }

        requireView().findViewById<RecyclerView>(
            R.id.recyclerSettingsPages
        ).apply {
            configureAsHorizonatalPager(snapHelper)
            adapter = pageAdapter
        }
        requireView().findViewById<CircleIndicator2>(R.id.recyclerSettingsIndicator).attachToRecyclerView(requireView().findViewById<RecyclerView>(
            R.id.recyclerSettingsPages
        ), snapHelper)
        // Lets the indicator redraw its dots when submitList changes the page count; onDestroyView
        // removes this observer again.
        pageAdapter.registerAdapterDataObserver(requireView().findViewById<CircleIndicator2>(R.id.recyclerSettingsIndicator).adapterDataObserver)

        requireView().findViewById<AppCompatImageView>(R.id.btnClose)
            .setOnClickListener { sharedViewModel.onCloseSettingsClicked() }

        requireView().findViewById<SwitchMaterial>(R.id.switchRemote)
            .setOnCheckedChangeListener { _, isChecked ->
                viewModel.onRemoteEnabled(
                    isChecked
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(lifecycle) {
            // Handlers are assigned before the component is added as an observer, so they are
            // already set when it reacts to lifecycle events.
            inputManagerComponent.onInputDeviceAdded = { viewModel.onInputDeviceAdded(it) }
            inputManagerComponent.onInputDeviceChanged = { viewModel.onInputDeviceChanged(it) }
            inputManagerComponent.onInputDeviceRemoved = { viewModel.onInputDeviceRemoved(it) }
            addObserver(inputManagerComponent)
        }
    }

    override fun onStart() {
        super.onStart()
        // Requests a device refresh on every start, including returns from the background, not
        // only on first creation.
        viewModel.onRefreshDevicesRequested()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.teleprompter_remote_settings_fragment, container,
            false
        )
    }

    /**
     * The page adapter outlives the view, so the indicator of the destroyed view stops observing it;
     * the next view registers its own in setupViewElements.
     */
    override fun onDestroyView() {
        // Runs before super.onDestroyView, while the view is still attached to the fragment, so
        // requireView does not throw.
        pageAdapter.unregisterAdapterDataObserver(requireView().findViewById<CircleIndicator2>(R.id.recyclerSettingsIndicator).adapterDataObserver)
        super.onDestroyView()
    }
}
