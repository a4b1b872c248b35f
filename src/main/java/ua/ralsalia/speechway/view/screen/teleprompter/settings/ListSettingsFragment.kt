/*
 * Shows the options for one teleprompter parameter as a horizontally snapping pager, with each
 * page laid out as a grid of selectable items. Items from itemsLiveData are cut into pages and
 * submitted to a paged adapter. A circle indicator below the pager follows the snapped page.
 * Clicking an item writes its content as the value of param. Both the click handler and each list
 * update set the shared isPremiumItemSelected flag.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings

import android.view.View
import android.view.ViewStub
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import me.relex.circleindicator.CircleIndicator2
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.SupportedTeleprompterParam
import ua.ralsalia.speechway.util.ui.recyclerview.Adapters
import ua.ralsalia.speechway.util.ui.recyclerview.SimpleItemsPage
import ua.ralsalia.speechway.util.ui.recyclerview.SimpleListAdapter
import ua.ralsalia.speechway.util.ui.recyclerview.configureAsHorizonatalPager

abstract class ListSettingsFragment<I : Any> : BaseSettingsFragment<I>() {

    abstract val itemIconLayout: Int

    abstract val itemsLiveData: LiveData<List<VSelectableItem<I>>>
    abstract val onContentLayoutChanged: (View, VSelectableItem<I>) -> Unit
    abstract val param: SupportedTeleprompterParam

    /**
     * A new single-element list is built on each access, so this fragment edits only the one param
     * chosen by the subclass.
     */
    override val editParams: List<SupportedTeleprompterParam> get() = listOf(param)

    /**
     * Updates the premium-selected state before writing the item's content as the value of
     * param.
     */
    private val onItemClicked: (VSelectableItem<I>) -> Unit = {
        isPremiumItemSelected = it.isPremiumLocked
        setParamValue(param, it.content)
    }

    /**
     * Runs when a row is created: the row's iconContent stub is replaced by the subclass's
     * itemIconLayout, so every row gets the same icon layout.
     */
    private val onInitItem: (View) -> Unit = {
        it.findViewById<ViewStub>(R.id.iconContent).apply {
            layoutResource = itemIconLayout
        }.inflate()
    }


    /**
     * Registers one binder per SupportedChanges key, each paired with the item field it reads. The
     * Content binder is supplied by the subclass through onContentLayoutChanged.
     */
    private val onItemsAdapterParam: () -> SimpleListAdapter<VSelectableItem<I>> = {
        SimpleListAdapter.Builder<VSelectableItem<I>>(R.layout.teleprompter_settings_list_item, { item -> item.id })
                .onItemInit(onInitItem)
                .addOnClickListener(onItemClicked)
                .onItemChange(SupportedChanges.Title, { it.titleResId }) { view, item ->
                    view.findViewById<AppCompatTextView>(R.id.textTitle)
                            .textResource = item.titleResId
                }
                .onItemChange(SupportedChanges.Premium, { it.isPremiumLocked }) { view, item ->
                    view.findViewById<AppCompatImageView>(R.id.imPremiumBadge)
                            .visibility = if (item.isPremiumLocked) View.VISIBLE else View.GONE
                }
                .onItemChange(SupportedChanges.Selected, { it.isSelected }) { view, item ->
                    view.isSelected = item.isSelected
                }
                .onItemChange(SupportedChanges.Content, { it.content }, onContentLayoutChanged)
                .build()
    }

    /**
     * Built when the fragment is constructed, so the column count and page width are read from
     * layoutGrid at that time.
     */
    private val listAdapter = Adapters.createPagedSimpleListAdapter(
            columnsCount = layoutGrid.teleprompterSettingsItemsColumnsCount,
            paramAdapter = onItemsAdapterParam,
            width = layoutGrid.teleprompterSettingsWidth
    )

    override val contentResId: Int = R.layout.teleprompter_settings_list_content

    override fun setupViewElements() {
        // One snap helper is shared by the pager and the indicator, so the indicator's active dot
        // matches the page the pager snaps to.
        val snapHelper = PagerSnapHelper()
        with(view!!.findViewById<RecyclerView>(R.id.recyclerPages)) {
            configureAsHorizonatalPager(snapHelper)
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = wrapContent
            }
            adapter = listAdapter
        }
        view!!.findViewById<CircleIndicator2>(R.id.recyclerIndicator)
                .attachToRecyclerView(view!!.findViewById(R.id.recyclerPages), snapHelper)
        // The indicator's observer is registered so that its dot count is refreshed whenever
        // submitList changes the number of pages.
        listAdapter.registerAdapterDataObserver(
                view!!.findViewById<CircleIndicator2>(R.id.recyclerIndicator)
                        .adapterDataObserver
        )
    }

    override fun observeViewModel() {
        // With 7 items and a page size of 3, this gives pages "0" (3 items), "1" (3 items) and "2"
        // (1 item). Each page's index becomes its string id.
        itemsLiveData.observe(thisLifecycleOwner()) { newList ->
            val data = newList
                    .asSequence()
                    .chunked(layoutGrid.teleprompterSettingsPageItemsCount)
                    .mapIndexed { index, list -> SimpleItemsPage(index.toString(), list) }
                    .toList()
            // The flag becomes true only if some selected item is also premium-locked, and false
            // otherwise, including for an empty list.
            val selectedPremium = data
                    .any { item -> item.values.any { it.isSelected && it.isPremiumLocked } }
            isPremiumItemSelected = selectedPremium
            listAdapter.submitList(data)
            // Scrolls to the first page that holds a selected item. When no item is selected,
            // indexOfFirst gives -1 and no scroll happens.
            data.indexOfFirst { items -> items.values.any { it.isSelected } }
                    .takeIf { it >= 0 }
                    ?.let {
                        view!!.findViewById<RecyclerView>(R.id.recyclerPages)
                                .scrollToPosition(it)
                    }

            // With zero or one page there is nothing to page through, so the indicator is hidden.
            view!!.findViewById<CircleIndicator2>(R.id.recyclerIndicator)
                    .visibility = if (data.size > 1) View.VISIBLE else View.GONE
        }
    }
}
