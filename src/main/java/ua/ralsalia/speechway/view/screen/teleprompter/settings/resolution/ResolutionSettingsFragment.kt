/*
 * Shows the video resolution choices in the shared list settings screen; rows come from
 * ResolutionSettingsViewModel and each row's icon area shows the resolution string.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.resolution

import android.view.View
import androidx.lifecycle.LiveData
import kotlinx.android.synthetic.main.teleprompter_settings_list_item_icon_resolution_content.view.item_icon_resolution_tv_resolution
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.view.screen.teleprompter.settings.ListSettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.VSelectableItem

class ResolutionSettingsFragment : ListSettingsFragment<String>() {

    val viewModel: ResolutionSettingsViewModel by viewModel()

    override val nameResId: Int = R.string.telepromper_video_resolution

    /**
     * Lazy, so the view model is looked up when the list is first read rather than while the
     * fragment is being constructed.
     */
    override val itemsLiveData: LiveData<List<VSelectableItem<String>>> by lazy {
        viewModel.itemsLiveData
    }

    override val param: Nothing
        get() = throw NotImplementedError()

    override val itemIconLayout: Int = R.layout.teleprompter_settings_list_item_icon_resolution_content

    /**
     * Writes the item's content, the size string, into the row's resolution label.
     */
    override val onContentLayoutChanged: (View, VSelectableItem<String>) -> Unit = { view, item ->
        view.item_icon_resolution_tv_resolution.text = item.content
    }
}
