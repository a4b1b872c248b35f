/*
 * Shows the teleprompter settings panel as a horizontally snapping pager of setting pages, with
 * close, mirroring and Do Not Disturb buttons. Settings items from this fragment's view model are
 * combined with the current mode from a view model shared with the parent fragment. Items that do
 * not apply to that mode are filtered out, and the rest are chunked into pages. setupViewElements
 * wires views and clicks, and observeViewModel pushes state back into them.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.MediatorLiveData
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import me.relex.circleindicator.CircleIndicator2

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.appcompat
import org.jetbrains.anko.imageResource
import org.koin.androidx.viewmodel.ext.android.viewModelByClass

import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.SupportedTeleprompterSettings
import ua.ralsalia.speechway.util.notification.Notifications
import ua.ralsalia.speechway.util.ui.activity.Window
import ua.ralsalia.speechway.util.ui.recyclerview.Adapters
import ua.ralsalia.speechway.util.ui.recyclerview.SimpleItemsPage
import ua.ralsalia.speechway.util.ui.recyclerview.SimpleListAdapter
import ua.ralsalia.speechway.util.ui.recyclerview.configureAsHorizonatalPager
import ua.ralsalia.speechway.view.ActivityRequestCodes
import ua.ralsalia.speechway.view.MainActivityFragment
import ua.ralsalia.speechway.view.screen.teleprompter.modes.TeleprompterMode
import ua.ralsalia.speechway.view.screen.teleprompter.settings.view.TeleprompterSettingsViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.settings.view.VSettingsItemWithValue
import ua.ralsalia.speechway.view.screen.teleprompter.view.MainTeleprompterViewModel

class MainTeleprompterSettingsFragment : MainActivityFragment(), AnkoLogger {

    /**
     * Scoped to the parent fragment rather than this one, so close clicks, settings clicks and
     * mode state go through the same instance the parent uses.
     */
    private val sharedViewModel by viewModelByClass(MainTeleprompterViewModel::class, from = {
        requireParentFragment()
    })

    val viewModel by viewModelByClass(TeleprompterSettingsViewModel::class)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.teleprompter_view_settings_fragment, container, false)

    override fun setupViewElements() {
        requireView().findViewById<ConstraintLayout>(R.id.teleprompterViewSettingsFragment).apply {
            layoutParams = layoutParams.apply {
                width = layoutGrid.teleprompterSettingsWidth
            }
        }

        // The same snap helper instance is given to both the pager setup and the indicator, so the
        // indicator's dots follow the page that actually snaps into place.
        val pagerSnapHelper = PagerSnapHelper()
        requireView().findViewById<RecyclerView>(R.id.recyclerSettingsPages).configureAsHorizonatalPager(pagerSnapHelper)
        requireView().findViewById<RecyclerView>(R.id.recyclerSettingsPages).apply {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                height = layoutGrid.teleprompterSettingsItemsPageHeight
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerSettingsPages).adapter = pageAdapter

        requireView().findViewById<CircleIndicator2>(R.id.recyclerSettingsIndicator)
            .attachToRecyclerView(requireView().findViewById(R.id.recyclerSettingsPages), pagerSnapHelper)
        // The indicator's own data observer is registered on the page adapter so the dot count
        // updates whenever a new page list is submitted.
        requireView().findViewById<CircleIndicator2>(R.id.recyclerSettingsIndicator)
            .adapterDataObserver.apply{
            pageAdapter.registerAdapterDataObserver(this)
        }

        requireView().findViewById<AppCompatImageView>(R.id.btnClose)
            .setOnClickListener {
                sharedViewModel.onCloseSettingsClicked()
            }

        requireView().findViewById<AppCompatImageView>(R.id.toggleMirroring)
            .setOnClickListener { viewModel.onMirroringToggled() }

        requireView().findViewById<AppCompatImageView>(R.id.toggleDoNotDisturb)
            .apply {
                // The button is hidden below API 23, the level that provides the notification
                // policy access settings screen opened from the dialog.
                isVisible = SDK_INT >= M
            }
            .setOnClickListener {
                // Toggling is only forwarded when Do Not Disturb access is already granted;
                // otherwise the user is asked to grant it first.
                if (Notifications.isDoNotDisturbAccessGrantedForThisApp(thisContext())) {
                    viewModel.onDnDToggled()
                } else {
                    showDoNotDisturbAccessDialog()
                }
            }
    }

    /**
     * The system UI state is captured before the dialog is built and restored on each of the three
     * exits (positive, negative, cancel), whichever the user takes.
     */
    private fun showDoNotDisturbAccessDialog() {
        val activity = requireActivity()
        activity.alert(appcompat) {
            val systemUiState = Window.getSystemUiState(thisActivity())
            titleResource = R.string.teleprompter_dialog_do_not_disturb_title
            messageResource = R.string.teleprompter_dialog_do_not_disturb_message
            positiveButton(R.string.teleprompter_dialog_do_not_disturb_yes) {
                Window.setSystemUiState(thisActivity(), systemUiState)
                if (SDK_INT >= M) {
                    val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                    // The outcome comes back through onActivityResult under DO_NOT_DISTURB_ACCESS.
                    // The repeated SDK check keeps the API 23 settings action off older devices.
                    startActivityForResult(intent, ActivityRequestCodes.DO_NOT_DISTURB_ACCESS)
                }
            }
            negativeButton(android.R.string.cancel) {
                Window.setSystemUiState(thisActivity(), systemUiState)
            }
            onCancelled {
                Window.setSystemUiState(thisActivity(), systemUiState)
            }
        }.show()
    }

    override fun observeViewModel() {
        // Merges two sources and publishes only after both a settings list and a mode are known.
        // Until then, or when the mode state is null, no value is emitted and the last page list
        // stays.
        MediatorLiveData<List<SimpleItemsPage<VSettingsItemWithValue>>>().apply {
            var settings: List<VSettingsItemWithValue>? = null
            var mode: TeleprompterMode? = null
            fun tryEmit() {
                val s = settings; val m = mode
                // Hide settings that don't apply to the current mode, then split into pages
                if (s != null && m != null) value = s
                    .filter {
                        // Keeps an item unless it is excluded for the mode. CLASSIC drops
                        // WidgetOpacity, CAMERA drops Indicator, and WIDGET drops Indicator,
                        // Elements, PlayDelay and FlipDelay. For example, with 7 remaining items
                        // and a page size of 4, chunking yields pages "0" with 4 items and "1"
                        // with 3.
                        !((m == TeleprompterMode.CLASSIC && it.type == SupportedTeleprompterSettings.WidgetOpacity)
                                || (m == TeleprompterMode.CAMERA && it.type == SupportedTeleprompterSettings.Indicator)
                                || (m == TeleprompterMode.WIDGET && (it.type == SupportedTeleprompterSettings.Indicator
                                || it.type == SupportedTeleprompterSettings.Elements
                                || it.type == SupportedTeleprompterSettings.PlayDelay
                                || it.type == SupportedTeleprompterSettings.FlipDelay)))
                    }
                    .chunked(layoutGrid.teleprompterSettingsPageItemsCount)
                    .mapIndexed { index: Int, list:List<VSettingsItemWithValue> -> SimpleItemsPage<VSettingsItemWithValue>(index.toString(), list) }
                    .toList()
            }
            // A null mode state clears the stored mode, which blocks emission until a mode arrives
            // again.
            addSource(sharedViewModel.teleprompterModeState) { mode = it?.mode; tryEmit() }
            addSource(viewModel.getSettingsItemsStateLiveData()) { settings = it; tryEmit() }
        }.observe(thisLifecycleOwner()) {
            // The indicator is hidden for zero or one page, since dots only help when there is
            // more than one.
            pageAdapter.submitList(it)
            requireView().findViewById<CircleIndicator2>(R.id.recyclerSettingsIndicator)
                .isGone = it.size <= 1
        }

        // The selected state on the toggle icons mirrors the view model values; clicks only notify
        // the view model and never set the state directly.
        viewModel.getMirroringEnabledLiveData()
            .observe(thisLifecycleOwner()) { b -> requireView().findViewById<AppCompatImageView>(R.id.toggleMirroring).isSelected = b }

        viewModel.getDndEnabledLiveData()
            .observe(thisLifecycleOwner()) { b -> requireView().findViewById<AppCompatImageView>(R.id.toggleDoNotDisturb).isSelected = b }
    }

    /**
     * Keys passed to onItemChange that name the two independently updated parts of a settings
     * item.
     */
    enum class SettingsItemChange { NameAndIcon, Value }

    private val onTitleAndIconChangeLayoutParam: (View, VSettingsItemWithValue) -> Unit = { root, item ->
        root.findViewById<AppCompatImageView>(R.id.imIcon).imageResource = item.type.iconRes
        root.findViewById<AppCompatTextView>(R.id.textTitle).text = item.title
    }

    /**
     * Produces the value compared for the Value change; a null subtitle is mapped to 0 so the
     * comparison still has a non-null value.
     */
    private val onValueParam: (VSettingsItemWithValue) -> Any = { it.subTitle ?: 0 }

    private val onValueChangedLayoutParam: (View, VSettingsItemWithValue) -> Unit = { root, item ->
        root.findViewById<AppCompatTextView>(R.id.textSubtitle).text = item.subTitle
    }

    /**
     * Declared after the three lambdas it uses, so they are already assigned when this initializer
     * runs. The builder is given the item layout and the type property, plus two change handlers:
     * one updates icon and title keyed on type, the other updates the subtitle keyed on
     * onValueParam. Clicks pass only the item's type to the shared view model.
     */
    private val pageAdapter = Adapters.createPagedSimpleListAdapter(
        columnsCount = layoutGrid.teleprompterSettingsItemsColumnsCount,
        paramAdapter = {
            SimpleListAdapter.Builder<VSettingsItemWithValue>(
                R.layout.teleprompter_settings_item,
                VSettingsItemWithValue::type
            )
                .onItemChange(SettingsItemChange.NameAndIcon, { it.type }, onTitleAndIconChangeLayoutParam)
                .onItemChange(SettingsItemChange.Value, onValueParam, onValueChangedLayoutParam)
                .addOnClickListener({ sharedViewModel.onSettingsClicked(it.type) })
                .build()
        },
        width = layoutGrid.teleprompterSettingsWidth
    )
}
