/*
 * Shows the teleprompter indicator-style setting as a selectable list, taking its items from
 * IndicatorSettingsViewModel and giving each row an icon. Each item's content is an IndicatorStyle
 * constant name, which the row callback turns back into the enum to choose the drawable.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.indicator

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LiveData
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.ralsalia.speechway.IndicatorStyle
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.SupportedTeleprompterParam
import ua.ralsalia.speechway.view.screen.teleprompter.settings.ListSettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.VSelectableItem

class IndicatorSettingsFragment : ListSettingsFragment<String>() {

    val viewModel by viewModel<IndicatorSettingsViewModel>()

    override val param = SupportedTeleprompterParam.Indicator

    override val nameResId = R.string.teleprompter_indicator

    override val itemIconLayout = R.layout.teleprompter_settings_list_item_icon_indicator_content

    /**
     * The view model's getter builds a new LiveData on every read, so lazy makes sure only one
     * instance is observed.
     */
    override val itemsLiveData: LiveData<List<VSelectableItem<String>>> by lazy { viewModel.itemsLiveData }

    /**
     * valueOf only succeeds because the view model fills content with the enum's own names.
     */
    override val onContentLayoutChanged = { view: View, item: VSelectableItem<String> ->
        view.findViewById<AppCompatImageView>(R.id.ivIndicator)
            .setImageResource(IndicatorStyle.valueOf(item.content).iconRes)
    }
}
