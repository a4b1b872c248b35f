/*
 * Lets the user assign hardware or remote key presses to teleprompter actions for the device whose
 * id arrives under KEY_TEMP_ID. onCreate routes key events from InputApiComponent to
 * viewModel.onKeySelected. The view model's action list is split into pages for a horizontal
 * snapping pager with a dot indicator. Clicking an action selects it and long-clicking clears it.
 * Confirm calls viewModel.onConfirm, while close and the finish event both return through the
 * parent-scoped shared view model.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.remote

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import me.relex.circleindicator.CircleIndicator2
import org.jetbrains.anko.setImageResource
import org.jetbrains.anko.setTextResource
import org.jetbrains.anko.wrapContent
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.EventObserver
import ua.ralsalia.speechway.util.navigation.FragmentNavigation
import ua.ralsalia.speechway.util.ui.recyclerview.Adapters
import ua.ralsalia.speechway.util.ui.recyclerview.SimpleItemsPage
import ua.ralsalia.speechway.util.ui.recyclerview.SimpleListAdapter
import ua.ralsalia.speechway.util.ui.recyclerview.configureAsHorizonatalPager
import ua.ralsalia.speechway.view.MainActivityFragment
import ua.ralsalia.speechway.view.component.InputApiComponent
import ua.ralsalia.speechway.view.screen.teleprompter.settings.VSelectableItem
import ua.ralsalia.speechway.view.screen.teleprompter.view.MainTeleprompterViewModel

class MainRemoteKeySettingsFragment : MainActivityFragment() {

    companion object {
        const val KEY_TEMP_ID = "temp-device-id"
    }

    /**
     * Keys passed to onItemChange, each paired with a value selector and a binder that redraws one
     * part of an item view.
     */
    enum class SupportedKeyActionChange {
        TitleAndIcon, Selected, Value
    }

    /**
     * Scoped to the parent fragment so this screen reports back to the same instance the parent
     * uses; requireParentFragment throws if this fragment is not nested.
     */
    val sharedViewModel: MainTeleprompterViewModel by viewModel(from = { requireParentFragment() })
    /**
     * requireArguments throws when no arguments were set; getInt yields 0 if the id key is absent.
     */
    val viewModel: MainRemoteKeySettingsViewModel by viewModel {
        parametersOf(requireArguments().getInt(KEY_TEMP_ID))
    }

    private val onItemClicked: (VSelectableItem<VKeyAction>) -> Unit = {
        viewModel.onActionSelected(it)
    }

    private val onItemLongClicked: (VSelectableItem<VKeyAction>) -> Unit = {
        viewModel.onActionCleared(it)
    }

    /**
     * A null key sets null text, which a TextView shows as empty, so an unmapped action has a
     * blank subtitle.
     */
    private val onContentLayoutChanged: (View, VSelectableItem<VKeyAction>) -> Unit = {view, action ->
        view.findViewById<AppCompatTextView>(R.id.textSubtitle).text = action.content.key?.keyName
    }

    private val onInitItem: (View) -> Unit = {

    }

    private val inputApiComponent: InputApiComponent by inject()

    /**
     * Factory for the inner per-page adapter, handed to the paged adapter below; titles, selection
     * and key value are each bound by their own change key.
     */
    private val onItemsAdapterParam: () -> SimpleListAdapter<VSelectableItem<VKeyAction>> = {
        SimpleListAdapter
            .Builder<VSelectableItem<VKeyAction>>(R.layout.teleprompter_remote_keymap_settings_item) {
                // Item identity used by the adapter to match old and new items.
                it.id
            }
            .onItemInit(onInitItem)
            .addOnClickListener(onItemClicked)
            .addOnLongClickListener(onItemLongClicked)
            .onItemChange(
                SupportedKeyActionChange.TitleAndIcon,
                { it.titleResId },
                { itemView, it ->
                    itemView.findViewById<AppCompatTextView>(R.id.textTitle)
                        .setTextResource(it.titleResId)

                    itemView.findViewById<AppCompatImageView>(R.id.imIcon)
                        .setImageResource(it.content.keyAction.iconRes)
                })
            .onItemChange(
                SupportedKeyActionChange.Selected,
                { it.isSelected },
                { itemView, it ->
                    itemView.setSelected(it.isSelected)
                    // While an action is selected, the subtitle shows the changing-status text
                    // instead of the key name, marking the row as waiting for a key press.
                    itemView.findViewById<AppCompatTextView>(R.id.textSubtitle)
                        .text = if (it.isSelected) {
                        getString(R.string.key_map_changing_status)
                    } else {
                        it.content.key?.keyName
                    }
                })
            .onItemChange(SupportedKeyActionChange.Value,
                { it.content.key?.keyCode }, onContentLayoutChanged)
            .build()
    }

    /**
     * Built at construction time, so layoutGrid's column count and settings width must already be
     * available then.
     */
    private val listAdapter: SimpleListAdapter<SimpleItemsPage<VSelectableItem<VKeyAction>>> =
        Adapters.createPagedSimpleListAdapter(
            layoutGrid.teleprompterSettingsItemsColumnsCount,
            onItemsAdapterParam,
            layoutGrid.teleprompterSettingsWidth
        )


    private val onKeyPressed: (KeyEvent) -> Unit
        get() = {
            viewModel.onKeySelected(it)
        }

    /**
     * Uses view!!, so this must run only after onCreateView has returned the root.
     */
    override fun setupViewElements() {
        view!!.findViewById<AppCompatImageView>(R.id.btnConfirm).setOnClickListener {
            viewModel.onConfirm()
        }

        view!!.findViewById<AppCompatImageView>(R.id.btnClose).setOnClickListener {
            sharedViewModel.onBackFromSetting()
        }

        // Pager configure
        val snapHelper = PagerSnapHelper()
        val pager = view!!.findViewById<RecyclerView>(R.id.recyclerPages)
        pager.configureAsHorizonatalPager(snapHelper)

        // The cast assumes the pager sits in a ConstraintLayout; wrap-content height lets page
        // content decide the pager height.
        val layoutParams = pager.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        pager.layoutParams = layoutParams

        pager.adapter = listAdapter

        val indicator: CircleIndicator2 = view!!.findViewById(R.id.recyclerIndicator)
        // Shares the pager's snap helper so the indicator follows the snapped page.
        indicator.attachToRecyclerView(view!!.findViewById(R.id.recyclerPages), snapHelper)
        // Keeps the indicator's dot count in step when submitList changes the number of pages.
        listAdapter.registerAdapterDataObserver(indicator.adapterDataObserver)
    }

    override fun observeViewModel() {
        viewModel.actionsMappingState.observe(viewLifecycleOwner, Observer {
            // With a page size of 6 and 14 actions, this yields pages of 6, 6 and 2 items with ids
            // "0", "1" and "2".
            val pages = it.asSequence()
                .chunked(layoutGrid.teleprompterSettingsPageItemsCount)
                .mapIndexed { index, actions ->
                    SimpleItemsPage(index.toString(), actions)
                }
                .toList()

            listAdapter.submitList(pages)

            // The indicator is hidden when everything fits on one page.
            view!!.findViewById<CircleIndicator2>(R.id.recyclerIndicator).visibility =
                if (pages.size > 1) View.VISIBLE
                else View.GONE
        })

        viewModel.remoteDeviceNameTextState.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<AppCompatTextView>(R.id.textTitle).text = it?.value
        })

        viewModel.premiumActivatedState.observe(viewLifecycleOwner, Observer {
            // The confirm button is drawn selected when premium is not activated.
            view!!.findViewById<AppCompatImageView>(R.id.btnConfirm)
                .setSelected(!it.isActivated)
        })

        viewModel.showPremiumDialogEvent.observe(viewLifecycleOwner, EventObserver {
            FragmentNavigation.openPromoDialogFragment(activity = requireActivity()) // open promo
        })

        viewModel.finishSettingEvent.observe(viewLifecycleOwner, EventObserver {
            sharedViewModel.onBackFromSetting()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The listener is assigned before enabling, and the component then follows this fragment's
        // lifecycle as an observer.
        inputApiComponent.externalInputListener = onKeyPressed
        inputApiComponent.enabled = true
        lifecycle.addObserver(inputApiComponent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false. The layout params are replaced by the grid's settings
        // width and wrap-content height.
        val root = inflater.inflate(R.layout.teleprompter_settings_base_fragment, container, false)
        root.layoutParams =
            ViewGroup.LayoutParams(layoutGrid.teleprompterSettingsWidth, wrapContent)
        // Fills the stub with the list content layout, which provides the pager, indicator and
        // buttons looked up later.
        root.findViewById<ViewStub>(R.id.viewStub).apply {
            layoutResource = R.layout.teleprompter_settings_list_content
            inflate()
        }

        return root
    }
}
