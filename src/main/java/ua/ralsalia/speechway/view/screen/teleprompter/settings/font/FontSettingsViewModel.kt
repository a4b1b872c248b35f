/*
 * Builds the font list by combining the selected font from TeleprompterRepository with the premium
 * status from AppRepository in one MediatorLiveData. Each call returns a new mediator. After both
 * sources have delivered a value, every new value from either source rebuilds the whole list.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.font

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import org.jetbrains.anko.AnkoLogger
import ua.ralsalia.speechway.SupportedFont
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.util.set
import ua.ralsalia.speechway.view.screen.teleprompter.settings.VSelectableItem

class FontSettingsViewModel(
    private val teleprompterRepository: TeleprompterRepository,
    private val appRepository: AppRepository
) : ViewModel(), AnkoLogger {

    fun getItemsLiveData(): MediatorLiveData<List<VSelectableItem<String>>> =
        MediatorLiveData<List<VSelectableItem<String>>>().apply {
            var isPremiumLocked: Boolean? = null
            var selectedFont: String? = null
            // Emits only once both sources have delivered a value
            fun update() {
                if (isPremiumLocked != null && selectedFont != null) {
                    set(SupportedFont.values().map {
                        // A font is locked only when the user lacks premium and the font is
                        // premium, so premium users see nothing locked. An item is selected when
                        // its enum name equals the stored font name.
                        VSelectableItem<String>(
                            id = it.name,
                            titleResId = it.nameRes,
                            isPremiumLocked = isPremiumLocked != false && it.isPremium,
                            isSelected = it.name == selectedFont,
                            content = it.name
                        )
                    })
                }
            }
            addSource(teleprompterRepository.fontLiveData) {
                selectedFont = it
                update()
            }
            addSource(appRepository.isPremiumLiveData) {
                // The value is stored inverted: a premium user gives false, which unlocks every
                // font.
                isPremiumLocked = !it
                update()
            }
        }
}
