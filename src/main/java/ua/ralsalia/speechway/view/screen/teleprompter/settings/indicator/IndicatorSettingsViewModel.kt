/*
 * Builds the indicator-style list by combining the selected style from TeleprompterRepository with
 * the premium status from AppRepository. A MediatorLiveData watches both, keeps their latest
 * values in local variables, and emits a fresh list whenever either source changes.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.indicator

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import ua.ralsalia.speechway.IndicatorStyle
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.util.set
import ua.ralsalia.speechway.view.screen.teleprompter.settings.VSelectableItem

class IndicatorSettingsViewModel(
    private val teleprompterRepository: TeleprompterRepository,
    private val appRepository: AppRepository
) : ViewModel() {

    /**
     * Each read of this property creates a new mediator with its own sources and state, so callers
     * should keep one instance.
     */
    val itemsLiveData
        get() = run {
            val result = MediatorLiveData<List<VSelectableItem<String>>>()

            // These stay null until their source emits, which keeps a half-filled list from being
            // emitted.
            var isPremiumLocked: Boolean? = null
            var selectedIndicatorStyle: String? = null

            // Emits the list only once both sources have delivered a value
            val update = {
                if (isPremiumLocked != null && selectedIndicatorStyle != null) {
                    result.set(IndicatorStyle.values().map {
                        // The item is locked only for a non-premium user on a premium style; for
                        // example, isPremium false makes every premium style locked.
                        VSelectableItem(
                            it.name,
                            it.nameRes,
                            isPremiumLocked == true && it.isPremium,
                            it.name == selectedIndicatorStyle,
                            it.name
                        )
                    })
                }
            }

            result.addSource(teleprompterRepository.indicatorStyleLiveData) {
                selectedIndicatorStyle = it
                update()
            }

            result.addSource(appRepository.isPremiumLiveData) {
                // The repository reports whether premium is active, so the value is inverted to
                // mean locked.
                isPremiumLocked = !it
                update()
            }

            return@run result
        }
}
