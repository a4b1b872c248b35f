/*
 * Lists the supported teleprompter fonts as selectable items and shows each item's name in its own
 * typeface. The item data comes from FontSettingsViewModel, and onContentLayoutChanged styles a
 * row's content view for its item.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.font

import android.graphics.Typeface
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.SupportedFont
import ua.ralsalia.speechway.SupportedTeleprompterParam
import ua.ralsalia.speechway.view.screen.teleprompter.settings.ListSettingsFragment
import ua.ralsalia.speechway.view.screen.teleprompter.settings.VSelectableItem

class FontSettingsFragment : ListSettingsFragment<String>() {

    override val nameResId = R.string.teleprompter_font

    override val param = SupportedTeleprompterParam.Font

    override val itemIconLayout = R.layout.teleprompter_settings_list_item_icon_font_content
    override val onContentLayoutChanged: (View, VSelectableItem<String>) -> Unit =
        { root, it ->
            root.findViewById<AppCompatTextView>(R.id.tvName).apply {
                // The item's content holds a SupportedFont name, which is looked up to find its
                // font resource. If loading fails, font is used instead.
                typeface = try {
                    ResourcesCompat.getFont(
                        thisContext(),
                        SupportedFont.getValue(it.content).fontRes
                    )
                } catch (e: Exception) {
                    font
                }
            }
        }

    val viewModel by viewModel<FontSettingsViewModel>()

    // Fallback used when a font resource cannot be loaded
    val font by lazy {
        // Because this is lazy, the toast appears only on the first failure; later failures reuse
        // the cached default typeface without another toast.
        Toast.makeText(requireActivity(), R.string.font_not_loaded, Toast.LENGTH_SHORT).apply {
            show()
        }
        Typeface.DEFAULT
    }

    override val itemsLiveData by lazy { viewModel.getItemsLiveData() }
}
