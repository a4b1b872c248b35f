/*
 * Supplies the color-scheme page of the teleprompter settings to the shared list base. The item
 * list comes from ColorSettingsViewModel, and each item's content is a SupportedColorScheme enum
 * name. Each row's icon layout is painted with that scheme's colors.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.color

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LiveData
import org.jetbrains.anko.setTextColorResource
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.SupportedColorScheme
import ua.ralsalia.speechway.SupportedTeleprompterParam
import ua.ralsalia.speechway.util.setBackgroundTintRes
import ua.ralsalia.speechway.view.screen.teleprompter.settings.ListSettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.VSelectableItem

class ColorSettingsFragment: ListSettingsFragment<String>() {
    val viewModel: ColorSettingsViewModel by viewModel()
    override val param: SupportedTeleprompterParam = SupportedTeleprompterParam.Color
    override val nameResId: Int = R.string.teleprompter_colors
    /**
     * Lazy, so one list instance is created per fragment when the base first reads it, because
     * every getItemsLiveData call builds a new mediator.
     */
    override val itemsLiveData: LiveData<List<VSelectableItem<String>>> by lazy {
        viewModel.getItemsLiveData()
    }

    /**
     * This layout must contain textViewSample, which onContentLayoutChanged looks up by id.
     */
    override val itemIconLayout: Int = R.layout.teleprompter_settings_list_item_icon_color_content

    // Paints the sample text with the scheme's background and text colors
    override val onContentLayoutChanged: (View, VSelectableItem<String>) -> Unit = { parentView, item ->
        val view = parentView.findViewById<AppCompatTextView>(R.id.textViewSample)
        val scheme = SupportedColorScheme.valueOf(item.content)
        view.setBackgroundTintRes(scheme.backgroundColorRes)
        view.setTextColorResource(scheme.textColorRes)
    }
}
