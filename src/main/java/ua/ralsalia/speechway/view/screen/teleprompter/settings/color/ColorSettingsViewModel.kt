/*
 * Builds the selectable list of color schemes by merging the repository's selected scheme with the
 * app's premium state. Each incoming value is stored in a local variable, and a shared update step
 * rebuilds the whole list from SupportedColorScheme. Every scheme becomes an item, and its name
 * serves as both id and content.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.color

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import ua.ralsalia.speechway.SupportedColorScheme
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.util.set
import ua.ralsalia.speechway.view.screen.teleprompter.settings.VSelectableItem

class ColorSettingsViewModel(
    private val teleprompterRepository: TeleprompterRepository,
    private val appRepository: AppRepository,
) : ViewModel() {
    /**
     * Each call makes a fresh mediator with its own captured state, so a caller should keep the
     * one it gets.
     */
    fun getItemsLiveData() : MediatorLiveData<List<VSelectableItem<String>>> {
        val result = MediatorLiveData<List<VSelectableItem<String>>>()

        // Null means that source has not emitted yet, and update skips emitting until neither is
        // null.
        var isPremiumLocked: Boolean? = null
        var selectedColorScheme: String? = null

        // Emits the list only once both the premium state and the selected scheme are known
        val update = {
            isPremiumLocked?.let { isPremiumLocked ->
                selectedColorScheme?.let { selectedColorScheme ->
                    result.set(SupportedColorScheme.values().map { scheme ->
                        VSelectableItem(
                            id = scheme.name,
                            titleResId = scheme.nameRes,
                            isPremiumLocked = isPremiumLocked && scheme.isPremium,
                            isSelected = scheme.name == selectedColorScheme,
                            content = scheme.name
                        )
                    })
                }
            }
        }

        // Matching is by enum name, so a stored value that matches no scheme name leaves every
        // item unselected.
        result.addSource(teleprompterRepository.colorSchemeLiveData) {
            selectedColorScheme = it
            update()
        }

        // Locked is the inverse of premium: a premium user sees no locks, while a free user sees
        // locks only on schemes whose isPremium is true.
        result.addSource(appRepository.isPremiumLiveData) {
            isPremiumLocked = it.not()
            update()
        }


        return result
    }


}
